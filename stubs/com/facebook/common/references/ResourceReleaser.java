// Stand-in for Fresco's ResourceReleaser (common.references).
package com.facebook.common.references;

public interface ResourceReleaser<T> {
  void release(T value);
}
