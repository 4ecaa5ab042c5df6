// Stand-in for Fresco's MemoryTrimmableRegistry (common.memory).
package com.facebook.common.memory;

public interface MemoryTrimmableRegistry {
  void registerMemoryTrimmable(MemoryTrimmable trimmable);

  void unregisterMemoryTrimmable(MemoryTrimmable trimmable);
}
