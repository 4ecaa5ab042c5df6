// Stand-in for Fresco's ImagePipelineFactory (imagepipeline.core): holds the one pipeline.
package com.facebook.imagepipeline.core;

public class ImagePipelineFactory {
  private static ImagePipelineFactory instance;

  private final ImagePipelineConfig config;
  private ImagePipeline imagePipeline;

  private ImagePipelineFactory(ImagePipelineConfig config) {
    this.config = config;
  }

  public static synchronized ImagePipelineFactory getInstance() {
    if (instance == null) throw new NullPointerException("ImagePipelineFactory was not initialized!");
    return instance;
  }

  public static synchronized boolean hasBeenInitialized() {
    return instance != null;
  }

  public static synchronized void initialize(ImagePipelineConfig config) {
    if (instance != null) instance.getImagePipeline().shutDown();
    instance = new ImagePipelineFactory(config);
  }

  public static synchronized void shutDown() {
    if (instance != null) instance.getImagePipeline().shutDown();
    instance = null;
  }

  public synchronized ImagePipeline getImagePipeline() {
    if (imagePipeline == null) imagePipeline = new ImagePipeline(config);
    return imagePipeline;
  }
}
