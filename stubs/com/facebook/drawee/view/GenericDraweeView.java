// Stand-in for Fresco's GenericDraweeView (drawee.view).
package com.facebook.drawee.view;

import android.content.Context;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class GenericDraweeView extends DraweeView<GenericDraweeHierarchy> {
  public GenericDraweeView(Context context) {
    super(context);
    setHierarchy(new GenericDraweeHierarchy(context.getResources()));
  }
}
