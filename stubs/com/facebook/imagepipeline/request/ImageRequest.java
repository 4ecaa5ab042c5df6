// Stand-in for Fresco's ImageRequest (imagepipeline.request).
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {
  private final Uri sourceUri;
  private final ResizeOptions resizeOptions;
  private final ImageDecodeOptions imageDecodeOptions;

  ImageRequest(Uri sourceUri, ResizeOptions resizeOptions, ImageDecodeOptions imageDecodeOptions) {
    this.sourceUri = sourceUri;
    this.resizeOptions = resizeOptions;
    this.imageDecodeOptions = imageDecodeOptions;
  }

  public static ImageRequest fromUri(String uri) {
    return uri == null || uri.isEmpty() ? null : ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).build();
  }

  public Uri getSourceUri() {
    return sourceUri;
  }

  public ResizeOptions getResizeOptions() {
    return resizeOptions;
  }

  public ImageDecodeOptions getImageDecodeOptions() {
    return imageDecodeOptions;
  }
}
