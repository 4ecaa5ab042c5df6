// Stand-in for Fresco's MemoryTrimmable (common.memory).
package com.facebook.common.memory;

public interface MemoryTrimmable {
  void trim(MemoryTrimType trimType);
}
