// Stand-in for Fresco's ImmutableQualityInfo (imagepipeline.image).
package com.facebook.imagepipeline.image;

public class ImmutableQualityInfo implements QualityInfo {
  public static final QualityInfo FULL_QUALITY = new ImmutableQualityInfo(Integer.MAX_VALUE, true);

  private final int quality;
  private final boolean fullQuality;

  private ImmutableQualityInfo(int quality, boolean fullQuality) {
    this.quality = quality;
    this.fullQuality = fullQuality;
  }

  @Override
  public int getQuality() {
    return quality;
  }

  @Override
  public boolean isOfFullQuality() {
    return fullQuality;
  }
}
