// Stand-in for APNG4Android's decoder task under its shortened name; kind 4 rewinds to the first frame.
package com.github.penfeizhou.animation.decode;

public final class b_2 implements Runnable {
  private final e_2 decoder;
  private final int kind;

  public b_2(e_2 decoder, int kind) {
    this.decoder = decoder;
    this.kind = kind;
  }

  @Override
  public void run() {
    if (kind == 4) decoder.rewind();
  }
}
