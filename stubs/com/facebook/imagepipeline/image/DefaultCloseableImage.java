// Stand-in for Fresco's DefaultCloseableImage (imagepipeline.image): base of the pipeline's decoded images.
package com.facebook.imagepipeline.image;

public abstract class DefaultCloseableImage implements CloseableImage {
  public QualityInfo getQualityInfo() {
    return ImmutableQualityInfo.FULL_QUALITY;
  }
}
