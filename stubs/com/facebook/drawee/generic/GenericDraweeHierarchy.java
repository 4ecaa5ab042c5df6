// Stand-in for Fresco's GenericDraweeHierarchy (drawee.generic): actual image (layer 2) scaled, optionally circle-clipped.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeHierarchy;

/**
 * Holds only the actual image; Fresco also layers placeholder, retry, failure and progress images
 * and an overlay.
 */
public class GenericDraweeHierarchy implements DraweeHierarchy {
  public static final int ACTUAL_IMAGE_INDEX = 2;

  private final Resources resources;
  private final ScaleTypeDrawable actualImage = new ScaleTypeDrawable(null, ScalingUtils.ScaleType.CENTER_CROP);
  private final RootDrawable topLevel = new RootDrawable();
  private RoundingParams roundingParams;

  public GenericDraweeHierarchy(Resources resources) {
    this.resources = resources;
    actualImage.setCallback(topLevel);
  }

  @Override
  public Drawable getTopLevelDrawable() {
    return topLevel;
  }

  /** The scale-type layer at a hierarchy index; only the actual image (index 2) has one here. */
  public ScaleTypeDrawable getScaleTypeDrawable(int index) {
    if (index != ACTUAL_IMAGE_INDEX) throw new IllegalArgumentException("No scale type layer at " + index);
    return actualImage;
  }

  public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
    actualImage.setScaleType(scaleType);
  }

  /**
   * Ignored here; Fresco fades the new image in over this many milliseconds.
   */
  public void setFadeDuration(int durationMs) {
  }

  public void setRoundingParams(RoundingParams params) {
    roundingParams = params;
    topLevel.invalidateSelf();
  }

  public RoundingParams getRoundingParams() {
    return roundingParams;
  }

  /** The drawable now shown as the actual image, or null. */
  public Drawable getActualImageDrawable() {
    return actualImage.getCurrent();
  }

  public void setImage(Drawable drawable) {
    actualImage.setCurrent(drawable);
  }

  /**
   * Only clears the image; Fresco shows its failure image when one is set.
   */
  public void setFailure(Throwable throwable) {
    actualImage.setCurrent(null);
  }

  private final class RootDrawable extends Drawable implements Drawable.Callback {
    private final Path circle = new Path();

    @Override
    protected void onBoundsChange(Rect bounds) {
      actualImage.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
      int save = canvas.save();
      if (roundingParams != null && roundingParams.getRoundAsCircle()) {
        Rect b = getBounds();
        circle.reset();
        // Clips the whole image to a circle; Fresco by default rounds the bitmap drawable itself.
        circle.addCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
      }
      actualImage.draw(canvas);
      canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
      return -1;
    }

    @Override
    public int getIntrinsicHeight() {
      return -1;
    }

    @Override
    public void setAlpha(int alpha) {
      actualImage.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
      actualImage.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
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
}
