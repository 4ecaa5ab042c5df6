// Stand-in for Fresco's DownsampleMode (imagepipeline.core).
package com.facebook.imagepipeline.core;

public enum DownsampleMode {
  ALWAYS,
  AUTO,
  NEVER
}
