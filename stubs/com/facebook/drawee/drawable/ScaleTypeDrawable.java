// Stand-in for Fresco's ScaleTypeDrawable (drawee.drawable): places its child in its bounds by a scale type.
package com.facebook.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ScaleTypeDrawable extends Drawable implements Drawable.Callback {
  private Drawable current;
  private ScalingUtils.ScaleType scaleType;
  private final Matrix matrix = new Matrix();

  public ScaleTypeDrawable(Drawable drawable, ScalingUtils.ScaleType scaleType) {
    this.scaleType = scaleType;
    setCurrent(drawable);
  }

  public Drawable getCurrent() {
    return current;
  }

  public Drawable setCurrent(Drawable drawable) {
    Drawable old = current;
    if (old != null) old.setCallback(null);
    current = drawable;
    if (drawable != null) drawable.setCallback(this);
    configureBounds();
    invalidateSelf();
    return old;
  }

  public ScalingUtils.ScaleType getScaleType() {
    return scaleType;
  }

  public void setScaleType(ScalingUtils.ScaleType scaleType) {
    this.scaleType = scaleType;
    configureBounds();
    invalidateSelf();
  }

  /** Gives the child the part of these bounds its scale type puts it in (whole bounds without an intrinsic size). */
  public void configureBounds() {
    Drawable child = current;
    if (child == null) return;
    Rect bounds = getBounds();
    int w = child.getIntrinsicWidth();
    int h = child.getIntrinsicHeight();
    if (w <= 0 || h <= 0 || bounds.isEmpty()) {
      child.setBounds(bounds);
      return;
    }
    RectF dest = new RectF(0, 0, w, h);
    scaleType.getTransform(matrix, bounds, w, h, 0.5f, 0.5f).mapRect(dest);
    // Sets the child's bounds to the scaled rectangle, whereas Fresco keeps intrinsic-size bounds
    // and applies the matrix when drawing.
    child.setBounds(Math.round(dest.left), Math.round(dest.top), Math.round(dest.right), Math.round(dest.bottom));
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    configureBounds();
  }

  @Override
  public void draw(Canvas canvas) {
    // Unlike Fresco, a child whose intrinsic size changes keeps its old bounds until the next
    // configure.
    if (current == null) return;
    int save = canvas.save();
    canvas.clipRect(getBounds());
    current.draw(canvas);
    canvas.restoreToCount(save);
  }

  @Override
  public void setAlpha(int alpha) {
    if (current != null) current.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    if (current != null) current.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    // Always translucent here; Fresco forwards the child's opacity.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void invalidateDrawable(Drawable who) {
    invalidateSelf();
  }

  @Override
  public void scheduleDrawable(Drawable who, Runnable what, long when) {
    scheduleSelf(what, when);
  }

  @Override
  public void unscheduleDrawable(Drawable who, Runnable what) {
    unscheduleSelf(what);
  }
}
