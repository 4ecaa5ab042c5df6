// Stand-in for APNG4Android's render-listener task on the decoder's worker: kind 0 adds the listener, else removes it.
package com.github.penfeizhou.animation.decode;

public final class RenderListenerTask implements Runnable {
  private final FrameSeqDecoder decoder;
  private final FrameSeqDecoder.RenderListener listener;
  private final int kind;

  public RenderListenerTask(FrameSeqDecoder decoder, FrameSeqDecoder.RenderListener listener, int kind) {
    this.decoder = decoder;
    this.listener = listener;
    this.kind = kind;
  }

  @Override
  public void run() {
    if (kind == 0) decoder.listeners.add(listener);
    else decoder.listeners.remove(listener);
  }
}
