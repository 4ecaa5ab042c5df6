// Stand-in for APNG4Android's FrameSeqDecoder (penfeizhou animation.decode), with its RenderListener.
package com.github.penfeizhou.animation.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.github.penfeizhou.animation.loader.Loader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the frames of an animated image and, on a worker thread, composes them in turn (BitmapFactory decodes each
 * frame) and hands each to the render listeners.
 */
public abstract class FrameSeqDecoder {
  private static HandlerThread worker;

  public final Handler workerHandler;
  public int sampleSize = 1;
  protected final Loader loader;
  protected int canvasWidth;
  protected int canvasHeight;
  /** Plays of the whole animation; 0 plays forever. */
  protected int loopCount;
  final Set<RenderListener> listeners = new LinkedHashSet<>();
  private final List<Frame> frames = new ArrayList<>();
  private boolean parsed;
  private boolean running;
  private int frameIndex = -1;
  private int playedLoops;
  private Bitmap canvas;
  private int[] saved;
  private final Runnable renderTask = this::renderNext;

  protected FrameSeqDecoder(Loader loader) {
    this.loader = loader;
    this.workerHandler = new Handler(workerLooper());
  }

  private static synchronized Looper workerLooper() {
    if (worker == null || !worker.isAlive()) {
      worker = new HandlerThread("FrameDecoderExecutor");
      worker.start();
    }
    return worker.getLooper();
  }

  /** Told when playing starts, of each rendered frame, and when playing ends. */
  public interface RenderListener {
    void onStart();

    void onRender(ByteBuffer byteBuffer);

    void onEnd();
  }

  /** One frame: where it goes on the canvas, how long it shows, and its bytes as a stand-alone image file. */
  public static final class Frame {
    public int x;
    public int y;
    public int width;
    public int height;
    public int delayMs;
    public boolean blend;
    public boolean disposeToBackground;
    public boolean restorePrevious;
    public byte[] data;
  }

  /** Reads the canvas size, loop count and frames. */
  protected abstract void read(ByteBuffer data, List<Frame> out) throws IOException;

  private synchronized void ensureParsed() {
    if (parsed) return;
    try {
      read(loader.obtain(), frames);
    } catch (IOException | RuntimeException e) {
      throw new IllegalStateException("Cannot read animated image", e);
    }
    parsed = true;
  }

  public Rect getBounds() {
    ensureParsed();
    return new Rect(0, 0, canvasWidth, canvasHeight);
  }

  public int getSampleSize() {
    return sampleSize;
  }

  /** The first frame at the sample size (whatever the index), or null without frames. */
  public Bitmap getFrameBitmap(int index) {
    // APNG4Android composes the frames in turn up to the given index before returning, whereas
    // this stub only ever draws frame 0 onto a fresh canvas.
    ensureParsed();
    if (frames.isEmpty()) return null;
    Bitmap first = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
    drawFrame(first, frames.get(0));
    return scaled(first);
  }

  public void start() {
    workerHandler.post(() -> {
      if (running) return;
      ensureParsed();
      running = true;
      for (RenderListener l : new ArrayList<>(listeners)) l.onStart();
      workerHandler.removeCallbacks(renderTask);
      workerHandler.post(renderTask);
    });
  }

  public void stop() {
    workerHandler.post(() -> {
      if (!running) return;
      running = false;
      workerHandler.removeCallbacks(renderTask);
      for (RenderListener l : new ArrayList<>(listeners)) l.onEnd();
    });
  }

  void rewind() {
    frameIndex = -1;
    playedLoops = 0;
    canvas = null;
  }

  private void renderNext() {
    if (!running || frames.isEmpty()) return;
    int next = frameIndex + 1;
    if (next >= frames.size()) {
      next = 0;
      playedLoops++;
      if (loopCount > 0 && playedLoops >= loopCount) {
        running = false;
        for (RenderListener l : new ArrayList<>(listeners)) l.onEnd();
        return;
      }
    }
    if (canvas == null || next == 0) {
      canvas = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
    } else {
      dispose(frames.get(frameIndex));
    }
    Frame frame = frames.get(next);
    if (frame.restorePrevious) {
      saved = new int[canvasWidth * canvasHeight];
      canvas.getPixels(saved, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
    }
    drawFrame(canvas, frame);
    frameIndex = next;
    Bitmap out = scaled(canvas);
    ByteBuffer buffer = ByteBuffer.allocate(out.getByteCount());
    out.copyPixelsToBuffer(buffer);
    buffer.rewind();
    for (RenderListener l : new ArrayList<>(listeners)) l.onRender(buffer);
    workerHandler.postDelayed(renderTask, Math.max(frame.delayMs, 10));
  }

  private void dispose(Frame previous) {
    if (previous.restorePrevious && saved != null) {
      canvas.setPixels(saved, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
    } else if (previous.disposeToBackground) {
      int w = Math.min(previous.width, canvasWidth - previous.x);
      int h = Math.min(previous.height, canvasHeight - previous.y);
      if (w > 0 && h > 0) canvas.setPixels(new int[w * h], 0, w, previous.x, previous.y, w, h);
    }
  }

  private void drawFrame(Bitmap target, Frame frame) {
    Bitmap bitmap = BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length);
    if (bitmap == null) return;
    if (frame.blend) {
      new Canvas(target).drawBitmap(bitmap, frame.x, frame.y, null);
    } else {
      int w = Math.min(Math.min(bitmap.getWidth(), frame.width), canvasWidth - frame.x);
      int h = Math.min(Math.min(bitmap.getHeight(), frame.height), canvasHeight - frame.y);
      if (w > 0 && h > 0) {
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        target.setPixels(pixels, 0, w, frame.x, frame.y, w, h);
      }
    }
    bitmap.recycle();
  }

  private Bitmap scaled(Bitmap full) {
    if (sampleSize <= 1) return full;
    return Bitmap.createScaledBitmap(full, Math.max(1, canvasWidth / sampleSize), Math.max(1, canvasHeight / sampleSize), true);
  }

  protected static int u16(byte[] b, int p) {
    return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8;
  }

  protected static int u24(byte[] b, int p) {
    return u16(b, p) | (b[p + 2] & 0xff) << 16;
  }

  protected static boolean ascii(byte[] b, int p, String s) {
    if (p + s.length() > b.length) return false;
    for (int k = 0; k < s.length(); k++) {
      if (b[p + k] != s.charAt(k)) return false;
    }
    return true;
  }

  protected static byte[] bytesOf(ByteBuffer data) {
    ByteBuffer copy = data.duplicate();
    byte[] all = new byte[copy.remaining()];
    copy.get(all);
    return all;
  }
}
