// Stand-in for Fresco's CloseableImage (imagepipeline.image).
package com.facebook.imagepipeline.image;

import java.io.Closeable;

public interface CloseableImage extends Closeable {
  int getWidth();

  int getHeight();

  int getSizeInBytes();

  boolean isClosed();

  @Override
  void close();
}
