/*
 * Wraps one no-argument static method of StreamEncoderWrapper, chosen by an index, as a Callable
 * that passes the stored wrapper when call() runs.
 */
package com.dorvitix.reactnative.video;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/** Callable that directly evaluates functions of {@link SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper}. */
public final class StreamEncoderWrapperCallable implements Callable {
  public final int caseIndex;
  public final SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper wrapper;

  public StreamEncoderWrapperCallable(SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper wrapper, int caseIndex) {
    this.caseIndex = caseIndex;
    this.wrapper = wrapper;
  }

  @Override
  public final Object call() throws InterruptedException, ExecutionException {
    // Indexes 0 to 4 map to e, h, f, d and g in that order; every other index, negative or above
    // 4, falls to c. The index is final, so one instance always makes the same call.
    switch (this.caseIndex) {
      case 0:
        return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.e(this.wrapper);
      case 1:
        return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.h(this.wrapper);
      case 2:
        return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.f(this.wrapper);
      case 3:
        return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.d(this.wrapper);
      case 4:
        return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.g(this.wrapper);
      default:
        return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.c(this.wrapper);
    }
  }
}
