// Stand-in for Fresco's DraweeConfig (drawee.backends.pipeline): the custom drawable factories.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.drawable.DrawableFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DraweeConfig {
  private final List<DrawableFactory> customDrawableFactories;

  private DraweeConfig(List<DrawableFactory> factories) {
    customDrawableFactories = Collections.unmodifiableList(new ArrayList<>(factories));
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public List<DrawableFactory> getCustomDrawableFactories() {
    return customDrawableFactories;
  }

  public static class Builder {
    private final List<DrawableFactory> factories = new ArrayList<>();

    public Builder addCustomDrawableFactory(DrawableFactory factory) {
      factories.add(factory);
      return this;
    }

    public DraweeConfig build() {
      return new DraweeConfig(factories);
    }
  }
}
