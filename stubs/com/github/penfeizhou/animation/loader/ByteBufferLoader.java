// Stand-in for APNG4Android's ByteBufferLoader (penfeizhou animation.loader).
package com.github.penfeizhou.animation.loader;

import java.nio.ByteBuffer;

public abstract class ByteBufferLoader implements Loader {
  public abstract ByteBuffer getByteBuffer();

  @Override
  public ByteBuffer obtain() {
    // Hands back the buffer itself, where the library wraps it in a Reader.
    return getByteBuffer();
  }
}
