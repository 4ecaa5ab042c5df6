// Stand-in for Fresco's OkHttpImagePipelineConfigFactory (imagepipeline-okhttp3).
package com.facebook.imagepipeline.backends.okhttp3;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

import okhttp3.OkHttpClient;

public final class OkHttpImagePipelineConfigFactory {
  private OkHttpImagePipelineConfigFactory() {}

  public static ImagePipelineConfig.Builder newBuilder(Context context, OkHttpClient client) {
    return ImagePipelineConfig.newBuilder(context).setNetworkFetcher(new OkHttpNetworkFetcher(client));
  }
}
