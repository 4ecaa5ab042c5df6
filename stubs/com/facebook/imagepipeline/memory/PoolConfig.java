// Stand-in for Fresco's PoolConfig (imagepipeline.memory); the pools hold nothing here.
package com.facebook.imagepipeline.memory;

import com.facebook.common.memory.MemoryTrimmableRegistry;

public class PoolConfig {
  private PoolConfig() {
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    /**
     * The registry is ignored here, unlike in Fresco's PoolConfig.
     */
    public Builder setMemoryTrimmableRegistry(MemoryTrimmableRegistry registry) {
      return this;
    }

    public PoolConfig build() {
      return new PoolConfig();
    }
  }
}
