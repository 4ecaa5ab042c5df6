package app.media;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.image.DefaultCloseableImage;
import com.github.penfeizhou.animation.decode.FrameSeqDecoder;

/**
 * Closeable image backed by an animation decoder and its frame bitmap; closing stops the decoder.
 */
public final class CloseableAnimatedBitmap extends DefaultCloseableImage {
  public final FrameSeqDecoder decoder;
  public final Bitmap bitmap;
  public final int width;
  public final int height;
  public final int extraBytes;
  public volatile boolean closed;
  public int cachedSize;

  public CloseableAnimatedBitmap(
      FrameSeqDecoder decoder, Bitmap bitmap, int width, int height, int extraBytes) {
    this.decoder = decoder;
    this.bitmap = bitmap;
    this.width = width;
    this.height = height;
    this.extraBytes = extraBytes;
  }

  @Override
  public final boolean isClosed() {
    return this.closed;
  }

  @Override
  public final void close() {
    // A repeated close returns early, so decoder.stop() runs once across sequential calls.
    if (this.closed) {
      return;
    }
    this.closed = true;
    this.decoder.stop();
  }

  @Override
  public final int getWidth() {
    // Reports the constructor's width, not the bitmap's own.
    return this.width;
  }

  @Override
  public final int getHeight() {
    return this.height;
  }

  @Override
  public final int getSizeInBytes() {
    // Allocation plus extraBytes, e.g. a 100x100 ARGB_8888 bitmap (40000 bytes) with 512 extra
    // reports 40512.
    return this.bitmap.getAllocationByteCount() + this.extraBytes;
  }
}
