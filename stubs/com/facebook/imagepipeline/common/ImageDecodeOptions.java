// Stand-in for Fresco's ImageDecodeOptions (imagepipeline.common).
package com.facebook.imagepipeline.common;

public class ImageDecodeOptions {
  private static final ImageDecodeOptions DEFAULTS = newBuilder().build();

  /** Decode only the first frame of an animated image. */
  public final boolean forceStaticImage;

  /**
   * Only forceStaticImage is kept, while Fresco's decode options carry many more settings.
   */
  private ImageDecodeOptions(Builder b) {
    forceStaticImage = b.forceStaticImage;
  }

  public static ImageDecodeOptions defaults() {
    return DEFAULTS;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    private boolean forceStaticImage;

    public Builder setForceStaticImage(boolean forceStaticImage) {
      this.forceStaticImage = forceStaticImage;
      return this;
    }

    public ImageDecodeOptions build() {
      return new ImageDecodeOptions(this);
    }
  }
}
