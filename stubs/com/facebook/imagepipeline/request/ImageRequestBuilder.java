// Stand-in for Fresco's ImageRequestBuilder (imagepipeline.request).
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequestBuilder {
  private final Uri sourceUri;
  private ResizeOptions resizeOptions;
  private ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.defaults();

  private ImageRequestBuilder(Uri uri) {
    sourceUri = uri;
  }

  public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
    return new ImageRequestBuilder(uri);
  }

  public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
    this.resizeOptions = resizeOptions;
    return this;
  }

  public ImageRequestBuilder setImageDecodeOptions(ImageDecodeOptions options) {
    this.imageDecodeOptions = options;
    return this;
  }

  public ImageRequest build() {
    return new ImageRequest(sourceUri, resizeOptions, imageDecodeOptions);
  }
}
