// Stand-in for Fresco's PoolConfig (imagepipeline.memory); the pools hold nothing here, only the settings.
package com.facebook.imagepipeline.memory;

import com.facebook.common.memory.MemoryTrimmableRegistry;

public class PoolConfig {
  private final MemoryTrimmableRegistry memoryTrimmableRegistry;

  private PoolConfig(MemoryTrimmableRegistry registry) {
    memoryTrimmableRegistry = registry;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public MemoryTrimmableRegistry getMemoryTrimmableRegistry() {
    return memoryTrimmableRegistry;
  }

  public static class Builder {
    private MemoryTrimmableRegistry registry;

    public Builder setMemoryTrimmableRegistry(MemoryTrimmableRegistry registry) {
      this.registry = registry;
      return this;
    }

    public PoolConfig build() {
      return new PoolConfig(registry);
    }
  }
}
