// Stand-in for Fresco's ImageDecoderConfig (imagepipeline.decoder): custom decoders per image format.
package com.facebook.imagepipeline.decoder;

import com.facebook.imageformat.ImageFormat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageDecoderConfig {
  private final Map<ImageFormat, ImageDecoder> customImageDecoders;

  private ImageDecoderConfig(Map<ImageFormat, ImageDecoder> decoders) {
    customImageDecoders = Collections.unmodifiableMap(new HashMap<>(decoders));
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public Map<ImageFormat, ImageDecoder> getCustomImageDecoders() {
    return customImageDecoders;
  }

  public static class Builder {
    private final Map<ImageFormat, ImageDecoder> decoders = new HashMap<>();

    /** Decodes images of this format with the given decoder instead of the default one. */
    public Builder overrideDecoder(ImageFormat format, ImageDecoder decoder) {
      decoders.put(format, decoder);
      return this;
    }

    public ImageDecoderConfig build() {
      return new ImageDecoderConfig(decoders);
    }
  }
}
