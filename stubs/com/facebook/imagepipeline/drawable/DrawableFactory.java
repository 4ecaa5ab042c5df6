// Stand-in for Fresco's DrawableFactory (imagepipeline.drawable).
package com.facebook.imagepipeline.drawable;

import android.graphics.drawable.Drawable;

import com.facebook.imagepipeline.image.CloseableImage;

public interface DrawableFactory {
  boolean supportsImageType(CloseableImage image);

  Drawable createDrawable(CloseableImage image);
}
