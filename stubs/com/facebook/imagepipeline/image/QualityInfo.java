// Stand-in for Fresco's QualityInfo (imagepipeline.image).
package com.facebook.imagepipeline.image;

public interface QualityInfo {
  int getQuality();

  boolean isOfFullQuality();
}
