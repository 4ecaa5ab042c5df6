// Stand-in for APNG4Android's render-listener task under its shortened name: kind 0 adds the listener, else removes it.
package com.github.penfeizhou.animation.decode;

public final class c_2 implements Runnable {
  private final e_2 decoder;
  private final d_2 listener;
  private final int kind;

  public c_2(e_2 decoder, d_2 listener, int kind) {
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
