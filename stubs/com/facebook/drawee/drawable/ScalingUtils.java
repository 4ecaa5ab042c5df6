// Stand-in for Fresco's ScalingUtils (drawee.drawable): the scale types and the matrices they give.
package com.facebook.drawee.drawable;

import android.graphics.Matrix;
import android.graphics.Rect;

public class ScalingUtils {
  /**
   * Only these four types; Fresco also has start, end, inside and focus-crop ones.
   */
  public interface ScaleType {
    ScaleType FIT_XY = new Fit(0, "fit_xy");
    ScaleType FIT_CENTER = new Fit(1, "fit_center");
    ScaleType CENTER = new Fit(2, "center");
    ScaleType CENTER_CROP = new Fit(3, "center_crop");

    Matrix getTransform(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY);
  }

  private static final class Fit implements ScaleType {
    private final int mode;
    private final String name;

    Fit(int mode, String name) {
      this.mode = mode;
      this.name = name;
    }

    @Override
    public Matrix getTransform(Matrix out, Rect parent, int childWidth, int childHeight, float focusX, float focusY) {
      float sx = parent.width() / (float) childWidth;
      float sy = parent.height() / (float) childHeight;
      float scaleX;
      float scaleY;
      switch (mode) {
        case 0: scaleX = sx; scaleY = sy; break;
        case 1: scaleX = scaleY = Math.min(sx, sy); break;
        case 2: scaleX = scaleY = 1f; break;
        default: scaleX = scaleY = Math.max(sx, sy); break;
      }
      out.setScale(scaleX, scaleY);
      // Fractions are kept; Fresco rounds this offset to whole pixels.
      out.postTranslate(
          parent.left + (parent.width() - childWidth * scaleX) * 0.5f,
          parent.top + (parent.height() - childHeight * scaleY) * 0.5f);
      return out;
    }

    @Override
    public String toString() {
      return name;
    }
  }
}
