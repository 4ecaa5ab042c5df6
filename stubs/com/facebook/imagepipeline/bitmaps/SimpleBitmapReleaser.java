// Stand-in for Fresco's SimpleBitmapReleaser (imagepipeline.bitmaps): recycles the bitmap.
package com.facebook.imagepipeline.bitmaps;

import android.graphics.Bitmap;

import com.facebook.common.references.ResourceReleaser;

public class SimpleBitmapReleaser implements ResourceReleaser<Bitmap> {
  private static final SimpleBitmapReleaser INSTANCE = new SimpleBitmapReleaser();

  public static SimpleBitmapReleaser getInstance() {
    return INSTANCE;
  }

  @Override
  public void release(Bitmap value) {
    value.recycle();
  }
}
