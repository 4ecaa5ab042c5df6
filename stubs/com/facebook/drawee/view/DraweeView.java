// Stand-in for Fresco's DraweeView (drawee.view): an ImageView showing a hierarchy, whose controller loads while attached.
package com.facebook.drawee.view;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;

public class DraweeView<DH extends DraweeHierarchy> extends ImageView {
  private DH hierarchy;
  private DraweeController controller;
  private boolean attached;

  public DraweeView(Context context) {
    super(context);
  }

  public void setHierarchy(DH hierarchy) {
    this.hierarchy = hierarchy;
    if (controller != null) controller.setHierarchy(hierarchy);
    super.setImageDrawable(hierarchy.getTopLevelDrawable());
  }

  public DH getHierarchy() {
    if (hierarchy == null) throw new NullPointerException("hierarchy is not set");
    return hierarchy;
  }

  public DraweeController getController() {
    return controller;
  }

  /** Detaches the old controller (also when it is the same one, re-initialised) and attaches the new one. */
  public void setController(DraweeController controller) {
    if (attached && this.controller != null) this.controller.onDetach();
    this.controller = controller;
    if (controller != null) {
      controller.setHierarchy(hierarchy);
      if (attached) controller.onAttach();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
    // Attaches on window attach alone; Fresco's holder also waits for the view to be visible and
    // detaches while it is hidden.
    if (controller != null) controller.onAttach();
  }

  @Override
  protected void onDetachedFromWindow() {
    attached = false;
    if (controller != null) controller.onDetach();
    super.onDetachedFromWindow();
  }
}
