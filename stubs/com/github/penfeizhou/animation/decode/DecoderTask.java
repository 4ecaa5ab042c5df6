// Stand-in for APNG4Android's decoder task on the decoder's worker; kind 4 rewinds to the first frame.
package com.github.penfeizhou.animation.decode;

public final class DecoderTask implements Runnable {
  private final FrameSeqDecoder decoder;
  private final int kind;

  public DecoderTask(FrameSeqDecoder decoder, int kind) {
    this.decoder = decoder;
    this.kind = kind;
  }

  @Override
  public void run() {
    if (kind == 4) decoder.rewind();
  }
}
