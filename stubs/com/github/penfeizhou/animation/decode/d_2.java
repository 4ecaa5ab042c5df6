// Stand-in for APNG4Android's FrameSeqDecoder.RenderListener under its shortened name: a() start, b() frame, d() end.
package com.github.penfeizhou.animation.decode;

import java.nio.ByteBuffer;

public interface d_2 {
  void a();

  void b(ByteBuffer frame);

  void d();
}
