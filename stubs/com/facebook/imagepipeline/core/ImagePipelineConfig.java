// Stand-in for Fresco's ImagePipelineConfig (imagepipeline.core): the settings the pipeline is built from.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.producers.NetworkFetcher;

public class ImagePipelineConfig {
  private final Context context;
  private final NetworkFetcher networkFetcher;
  private final DownsampleMode downsampleMode;
  private final DiskCacheConfig mainDiskCacheConfig;
  private final ImageDecoderConfig imageDecoderConfig;
  private final MemoryTrimmableRegistry memoryTrimmableRegistry;
  private final Bitmap.Config bitmapsConfig;

  private ImagePipelineConfig(Builder b) {
    context = b.context.getApplicationContext() != null ? b.context.getApplicationContext() : b.context;
    // No fetcher is set unless one is given, so http(s) images fail in this stub, while Fresco
    // falls back to an HttpURLConnection fetcher.
    networkFetcher = b.networkFetcher;
    downsampleMode = b.downsampleMode;
    mainDiskCacheConfig = b.mainDiskCacheConfig != null ? b.mainDiskCacheConfig : DiskCacheConfig.newBuilder(context).build();
    imageDecoderConfig = b.imageDecoderConfig;
    memoryTrimmableRegistry = b.memoryTrimmableRegistry;
    bitmapsConfig = b.bitmapsConfig;
  }

  public static Builder newBuilder(Context context) {
    return new Builder(context);
  }

  public Context getContext() {
    return context;
  }

  public NetworkFetcher getNetworkFetcher() {
    return networkFetcher;
  }

  public DownsampleMode getDownsampleMode() {
    return downsampleMode;
  }

  public DiskCacheConfig getMainDiskCacheConfig() {
    return mainDiskCacheConfig;
  }

  public ImageDecoderConfig getImageDecoderConfig() {
    return imageDecoderConfig;
  }

  public MemoryTrimmableRegistry getMemoryTrimmableRegistry() {
    return memoryTrimmableRegistry;
  }

  public Bitmap.Config getBitmapsConfig() {
    return bitmapsConfig;
  }

  public static class Builder {
    private final Context context;
    private NetworkFetcher networkFetcher;
    private DownsampleMode downsampleMode = DownsampleMode.AUTO;
    private final ImagePipelineExperiments.Builder experiments = new ImagePipelineExperiments.Builder(this);
    private DiskCacheConfig mainDiskCacheConfig;
    private ImageDecoderConfig imageDecoderConfig;
    private MemoryTrimmableRegistry memoryTrimmableRegistry;
    private Bitmap.Config bitmapsConfig = Bitmap.Config.ARGB_8888;

    private Builder(Context context) {
      this.context = context;
    }

    public Builder setNetworkFetcher(NetworkFetcher networkFetcher) {
      this.networkFetcher = networkFetcher;
      return this;
    }

    public Builder setDownsampleMode(DownsampleMode mode) {
      downsampleMode = mode;
      return this;
    }

    public ImagePipelineExperiments.Builder experiment() {
      return experiments;
    }

    public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
      mainDiskCacheConfig = config;
      return this;
    }

    public Builder setImageDecoderConfig(ImageDecoderConfig config) {
      imageDecoderConfig = config;
      return this;
    }

    public Builder setMemoryTrimmableRegistry(MemoryTrimmableRegistry registry) {
      memoryTrimmableRegistry = registry;
      return this;
    }

    /**
     * The pool factory is ignored in this stub, while Fresco builds its memory pools from it.
     */
    public Builder setPoolFactory(PoolFactory poolFactory) {
      return this;
    }

    public Builder setBitmapsConfig(Bitmap.Config config) {
      bitmapsConfig = config;
      return this;
    }

    public ImagePipelineConfig build() {
      return new ImagePipelineConfig(this);
    }
  }
}
