// Stand-in for Fresco's MemoryTrimType (common.memory): why memory is trimmed, with the share of cache to drop.
package com.facebook.common.memory;

public enum MemoryTrimType {
  OnCloseToDalvikHeapLimit(0.5),
  OnSystemLowMemoryWhileAppInForeground(0.5),
  OnSystemMemoryCriticallyLowWhileAppInForeground(1.0),
  OnSystemLowMemoryWhileAppInBackgroundLowSeverity(1.0),
  OnAppBackgrounded(1.0);

  private final double suggestedTrimRatio;

  MemoryTrimType(double ratio) {
    suggestedTrimRatio = ratio;
  }

  public double getSuggestedTrimRatio() {
    return suggestedTrimRatio;
  }
}
