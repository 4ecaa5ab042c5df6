// Stand-in for Fresco's entry point (drawee.backends.pipeline.Fresco).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public final class Fresco {
  private static Context context;
  private static DraweeConfig draweeConfig;

  private Fresco() {}

  public static void initialize(Context context) {
    initialize(context, null, null);
  }

  public static synchronized void initialize(Context ctx, ImagePipelineConfig config, DraweeConfig drawee) {
    context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    // No native libraries are loaded here, whereas Fresco's initialize also sets up its native
    // loader.
    ImagePipelineFactory.initialize(config != null ? config : ImagePipelineConfig.newBuilder(context).build());
    draweeConfig = drawee != null ? drawee : DraweeConfig.newBuilder().build();
  }

  public static synchronized boolean hasBeenInitialized() {
    return draweeConfig != null && ImagePipelineFactory.hasBeenInitialized();
  }

  public static ImagePipelineFactory getImagePipelineFactory() {
    return ImagePipelineFactory.getInstance();
  }

  public static ImagePipeline getImagePipeline() {
    return getImagePipelineFactory().getImagePipeline();
  }

  public static synchronized PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
    if (draweeConfig == null) throw new NullPointerException("Fresco was not initialized!");
    return new PipelineDraweeControllerBuilder(context, getImagePipeline(), draweeConfig.getCustomDrawableFactories());
  }

  public static synchronized void shutDown() {
    ImagePipelineFactory.shutDown();
    draweeConfig = null;
  }
}
