// Stand-in for Fresco's AnimationLoaderExecutor (animation frame loading) under its shortened thread factory member.
package com.facebook.fresco.animation.bitmap.preparation.loadframe;

public final class AnimationLoaderExecutor {
  private AnimationLoaderExecutor() {}

  public static Thread a(Runnable runnable) {
    return new Thread(runnable, "AnimationLoaderExecutor");
  }
}
