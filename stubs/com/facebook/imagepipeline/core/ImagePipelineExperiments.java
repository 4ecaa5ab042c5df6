// Stand-in for Fresco's ImagePipelineExperiments (imagepipeline.core); no flag changes decoding here.
package com.facebook.imagepipeline.core;

public class ImagePipelineExperiments {
  public static class Builder {
    private final ImagePipelineConfig.Builder configBuilder;

    Builder(ImagePipelineConfig.Builder configBuilder) {
      this.configBuilder = configBuilder;
    }

    /**
     * The flag is ignored in this stub, while Fresco then decodes binary XML drawables.
     */
    public ImagePipelineConfig.Builder setBinaryXmlEnabled(boolean enabled) {
      return configBuilder;
    }
  }
}
