// Stand-in for Fresco's PoolFactory (imagepipeline.memory): compile-only, keeps its config.
package com.facebook.imagepipeline.memory;

public class PoolFactory {
  private final PoolConfig config;

  public PoolFactory(PoolConfig config) {
    this.config = config;
  }

  public PoolConfig getConfig() {
    return config;
  }
}
