// Stand-in for Fresco's CloseableStaticBitmap (imagepipeline.image): one decoded bitmap and its releaser.
package com.facebook.imagepipeline.image;

import android.graphics.Bitmap;

import com.facebook.common.references.ResourceReleaser;

public class CloseableStaticBitmap extends DefaultCloseableImage {
  private Bitmap bitmap;
  private final ResourceReleaser<Bitmap> releaser;
  private final QualityInfo qualityInfo;

  private CloseableStaticBitmap(Bitmap bitmap, ResourceReleaser<Bitmap> releaser, QualityInfo qualityInfo) {
    this.bitmap = bitmap;
    this.releaser = releaser;
    this.qualityInfo = qualityInfo;
  }

  /**
   * The rotation angle is dropped in this stub, while Fresco keeps it so the bitmap is drawn
   * turned.
   */
  public static CloseableStaticBitmap of(
      Bitmap bitmap, ResourceReleaser<Bitmap> releaser, QualityInfo qualityInfo, int rotationAngle) {
    return new CloseableStaticBitmap(bitmap, releaser, qualityInfo);
  }

  public synchronized Bitmap getUnderlyingBitmap() {
    return bitmap;
  }

  @Override
  public QualityInfo getQualityInfo() {
    return qualityInfo;
  }

  @Override
  public int getWidth() {
    Bitmap b = bitmap;
    return b == null ? 0 : b.getWidth();
  }

  @Override
  public int getHeight() {
    Bitmap b = bitmap;
    return b == null ? 0 : b.getHeight();
  }

  @Override
  public int getSizeInBytes() {
    Bitmap b = bitmap;
    return b == null ? 0 : b.getAllocationByteCount();
  }

  @Override
  public synchronized boolean isClosed() {
    return bitmap == null;
  }

  @Override
  public void close() {
    Bitmap b;
    synchronized (this) {
      b = bitmap;
      bitmap = null;
    }
    if (b != null && releaser != null) releaser.release(b);
  }
}
