// Stand-in for Fresco's DiskCacheConfig (cache.disk): where the image disk cache lives.
package com.facebook.cache.disk;

import android.content.Context;

import java.io.File;

public class DiskCacheConfig {
  private final File baseDirectory;

  private DiskCacheConfig(Builder b) {
    baseDirectory = new File(b.context.getApplicationContext().getCacheDir(), "image_cache");
  }

  public static Builder newBuilder(Context context) {
    return new Builder(context);
  }

  /** The folder that holds the cached files. */
  public File getBaseDirectory() {
    return baseDirectory;
  }

  public static class Builder {
    private final Context context;

    private Builder(Context context) {
      this.context = context;
    }

    /**
     * All three size limits are ignored here, unlike Fresco, which keeps them to bound the cache.
     */
    public Builder setMaxCacheSize(long bytes) {
      return this;
    }

    public Builder setMaxCacheSizeOnLowDiskSpace(long bytes) {
      return this;
    }

    public Builder setMaxCacheSizeOnVeryLowDiskSpace(long bytes) {
      return this;
    }

    public DiskCacheConfig build() {
      return new DiskCacheConfig(this);
    }
  }
}
