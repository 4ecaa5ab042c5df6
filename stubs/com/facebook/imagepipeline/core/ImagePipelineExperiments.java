// Stand-in for Fresco's ImagePipelineExperiments (imagepipeline.core); the flags are kept, none changes decoding here.
package com.facebook.imagepipeline.core;

public class ImagePipelineExperiments {
  private final boolean binaryXmlEnabled;

  private ImagePipelineExperiments(Builder b) {
    binaryXmlEnabled = b.binaryXmlEnabled;
  }

  public boolean isBinaryXmlEnabled() {
    return binaryXmlEnabled;
  }

  public static class Builder {
    private final ImagePipelineConfig.Builder configBuilder;
    private boolean binaryXmlEnabled;

    Builder(ImagePipelineConfig.Builder configBuilder) {
      this.configBuilder = configBuilder;
    }

    public ImagePipelineConfig.Builder setBinaryXmlEnabled(boolean enabled) {
      binaryXmlEnabled = enabled;
      return configBuilder;
    }

    ImagePipelineExperiments build() {
      return new ImagePipelineExperiments(this);
    }
  }
}
