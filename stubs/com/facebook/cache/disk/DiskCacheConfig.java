// Stand-in for Fresco's DiskCacheConfig (cache.disk): where the image disk cache lives and its size limits.
package com.facebook.cache.disk;

import android.content.Context;

import java.io.File;

public class DiskCacheConfig {
  private final File baseDirectory;
  private final long maxCacheSize;
  private final long maxCacheSizeOnLowDiskSpace;
  private final long maxCacheSizeOnVeryLowDiskSpace;

  private DiskCacheConfig(Builder b) {
    baseDirectory = new File(b.basePath != null ? b.basePath : b.context.getApplicationContext().getCacheDir(), b.name);
    maxCacheSize = b.maxCacheSize;
    maxCacheSizeOnLowDiskSpace = b.maxCacheSizeOnLowDiskSpace;
    maxCacheSizeOnVeryLowDiskSpace = b.maxCacheSizeOnVeryLowDiskSpace;
  }

  public static Builder newBuilder(Context context) {
    return new Builder(context);
  }

  /** The folder that holds the cached files. */
  public File getBaseDirectory() {
    return baseDirectory;
  }

  public long getDefaultSizeLimit() {
    return maxCacheSize;
  }

  public long getLowDiskSpaceSizeLimit() {
    return maxCacheSizeOnLowDiskSpace;
  }

  public long getMinimumSizeLimit() {
    return maxCacheSizeOnVeryLowDiskSpace;
  }

  public static class Builder {
    private final Context context;
    private File basePath;
    private String name = "image_cache";
    private long maxCacheSize = 40L * 1024 * 1024;
    private long maxCacheSizeOnLowDiskSpace = 10L * 1024 * 1024;
    private long maxCacheSizeOnVeryLowDiskSpace = 2L * 1024 * 1024;

    private Builder(Context context) {
      this.context = context;
    }

    public Builder setBaseDirectoryPath(File path) {
      basePath = path;
      return this;
    }

    public Builder setBaseDirectoryName(String name) {
      this.name = name;
      return this;
    }

    public Builder setMaxCacheSize(long bytes) {
      maxCacheSize = bytes;
      return this;
    }

    public Builder setMaxCacheSizeOnLowDiskSpace(long bytes) {
      maxCacheSizeOnLowDiskSpace = bytes;
      return this;
    }

    public Builder setMaxCacheSizeOnVeryLowDiskSpace(long bytes) {
      maxCacheSizeOnVeryLowDiskSpace = bytes;
      return this;
    }

    public DiskCacheConfig build() {
      return new DiskCacheConfig(this);
    }
  }
}
