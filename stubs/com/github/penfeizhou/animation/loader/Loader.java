// Stand-in for APNG4Android's Loader (penfeizhou animation.loader): where a frame decoder reads its bytes.
package com.github.penfeizhou.animation.loader;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * obtain gives a ByteBuffer here; the library's Loader returns a Reader.
 */
public interface Loader {
  /** The whole encoded image, positioned at its start. */
  ByteBuffer obtain() throws IOException;
}
