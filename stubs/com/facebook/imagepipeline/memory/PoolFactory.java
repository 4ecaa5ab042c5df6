// Stand-in for Fresco's PoolFactory (imagepipeline.memory): compile-only.
package com.facebook.imagepipeline.memory;

public class PoolFactory {
  /**
   * This builds no pools, unlike Fresco's PoolFactory.
   */
  public PoolFactory(PoolConfig config) {
  }
}
