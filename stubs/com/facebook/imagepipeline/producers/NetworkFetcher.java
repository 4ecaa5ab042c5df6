// Stand-in for Fresco's NetworkFetcher (imagepipeline.producers): here it just returns the bytes at a URI.
package com.facebook.imagepipeline.producers;

import android.net.Uri;

import java.io.IOException;

public interface NetworkFetcher {
  /**
   * This is one blocking call for the bytes, while Fresco's fetcher reports through a callback.
   */
  byte[] fetch(Uri uri) throws IOException;
}
