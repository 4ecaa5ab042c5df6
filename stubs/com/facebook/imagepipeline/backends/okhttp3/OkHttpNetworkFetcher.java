// Stand-in for Fresco's OkHttpNetworkFetcher (imagepipeline-okhttp3): GETs the image bytes with the app's client.
package com.facebook.imagepipeline.backends.okhttp3;

import android.net.Uri;

import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpNetworkFetcher implements NetworkFetcher {
  private final Call.Factory callFactory;
  private final boolean disableOkHttpCache;

  /**
   * The cancellation executor is ignored in this stub, while Fresco uses it to cancel calls that
   * are still running.
   */
  public OkHttpNetworkFetcher(Call.Factory callFactory, Executor cancellationExecutor, boolean disableOkHttpCache) {
    this.callFactory = callFactory;
    this.disableOkHttpCache = disableOkHttpCache;
  }

  public OkHttpNetworkFetcher(Call.Factory callFactory) {
    this(callFactory, null, false);
  }

  @Override
  public byte[] fetch(Uri uri) throws IOException {
    Request.Builder request = new Request.Builder().url(uri.toString()).get();
    if (disableOkHttpCache) request.cacheControl(new CacheControl.Builder().noStore().build());
    try (Response response = callFactory.newCall(request.build()).execute()) {
      if (!response.isSuccessful()) throw new IOException("Unexpected HTTP code " + response.code());
      return response.body().bytes();
    }
  }
}
