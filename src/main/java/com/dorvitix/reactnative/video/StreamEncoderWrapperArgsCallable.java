/*
 * Packages a call to one of two static StreamEncoderWrapper methods, with the stored wrapper and
 * two arguments, as a Callable that makes the call only when call() runs.
 */
package com.dorvitix.reactnative.video;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import livekit.org.webrtc.VideoEncoder;
import livekit.org.webrtc.VideoFrame;

/** Callable that directly evaluates functions of {@link SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper}. */
public final class StreamEncoderWrapperArgsCallable implements Callable {
  public final int caseIndex;
  public final SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper wrapper;
  /**
   * Both arguments are held as Object and cast only inside call(), so a wrong type given to the
   * constructor throws ClassCastException at call time, not at construction.
   */
  public final Object firstArgument;
  public final Object secondArgument;

  public StreamEncoderWrapperArgsCallable(SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper wrapper, Object firstArgument, Object secondArgument, int i) {
    this.caseIndex = i;
    this.wrapper = wrapper;
    this.firstArgument = firstArgument;
    this.secondArgument = secondArgument;
  }

  @Override
  public final Object call() throws InterruptedException, ExecutionException {
    // Index 0 passes settings and callback to a; any other index passes a frame and encode info to
    // b.
    switch (this.caseIndex) {
      case 0:
        return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.a(this.wrapper, (VideoEncoder.Settings) this.firstArgument, (VideoEncoder.Callback) this.secondArgument);
      default:
        return SimulcastVideoEncoderFactoryWrapper.StreamEncoderWrapper.b(this.wrapper, (VideoFrame) this.firstArgument, (VideoEncoder.EncodeInfo) this.secondArgument);
    }
  }
}
