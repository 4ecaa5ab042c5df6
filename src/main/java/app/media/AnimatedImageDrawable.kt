package app.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.facebook.drawable.base.DrawableWithCaches
import com.github.penfeizhou.animation.decode.DecoderTask
import com.github.penfeizhou.animation.decode.FrameSeqDecoder
import com.github.penfeizhou.animation.decode.RenderListenerTask
import java.nio.ByteBuffer

/**
 * Drawable for an animated gif/webp image. All drawables of one image share its
 * decoder; each decoded frame is copied into a bitmap owned by the drawable.
 */
internal class AnimatedImageDrawable(private val source: CloseableAnimatedBitmap) : Drawable(), Animatable, DrawableWithCaches, FrameSeqDecoder.RenderListener {

  /**
   * Read on the main thread by draw() and isRunning(), and written by onRender(), which hands its results
   * to the main thread through mainHandler.
   */
  @Volatile private var running = false
  @Volatile private var currentFrame: Bitmap? = null
  /**
   * The frame shown before the latest one. It is reused for the next copy, so a drawable holds at
   * most two frame bitmaps.
   */
  private var spareBitmap: Bitmap? = null
  private val mainHandler = Handler(Looper.getMainLooper())
  // Anti-aliasing plus bilinear filtering for scaled frames.
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
  private val matrix = Matrix()
  // Reused runnables, so no callback is allocated per frame.
  private val frameReadyTask = DrawableCallbackRunnable(this, 0)
  private val clearTask = DrawableCallbackRunnable(this, 1)

  override fun onStart() {}

  // Copies the decoded frame into an owned bitmap, reusing the spare one when
  // its size still matches.
  override fun onRender(byteBuffer: ByteBuffer) {
    // Frames that arrive after stop() are dropped.
    if (!running) return
    if (callback == null) {
      // No host to draw into: let the main thread clear the frames.
      mainHandler.post(clearTask)
      return
    }
    val sampleSize = source.decoder.getSampleSize()
    val width = source.decoder.getBounds().width() / sampleSize
    val height = source.decoder.getBounds().height() / sampleSize
    // Integer division can give 0 for a small box, and Bitmap.createBitmap throws on a zero size.
    if (width <= 0 || height <= 0) return
    var next = spareBitmap?.takeIf { it.width == width && it.height == height }
    if (next == null) {
      next = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    }
    // copyPixelsFromBuffer reads from the buffer's current position.
    byteBuffer.rewind()
    // ARGB_8888 needs width * height * 4 bytes, so 100x50 needs 20000. A shorter buffer would make
    // the copy throw, so the frame is skipped.
    if (byteBuffer.remaining() < next.byteCount) return
    next.copyPixelsFromBuffer(byteBuffer)

    // The old frame becomes the spare for the next copy.
    val previous = currentFrame
    currentFrame = next
    spareBitmap = previous
    mainHandler.post(frameReadyTask)
  }

  override fun onEnd() {}

  override fun draw(canvas: Canvas) {
    // Fall back to the image's first frame until a decoded frame arrives.
    val frame = currentFrame ?: source.bitmap
    // Drawing a recycled bitmap throws.
    if (frame.isRecycled) return
    if (bounds.isEmpty) return
    // Fills the bounds without keeping the aspect ratio. A 50x50 frame in 200x100 bounds is scaled
    // 4x across and 2x down.
    matrix.setScale(bounds.width().toFloat() / frame.width, bounds.height().toFloat() / frame.height)
    matrix.postTranslate(bounds.left.toFloat(), bounds.top.toFloat())
    canvas.drawBitmap(frame, matrix, paint)
  }

  override fun dropCaches() {
    stop()
    // draw() then falls back to source.bitmap. The spare bitmap is kept for reuse.
    currentFrame = null
  }

  override fun getIntrinsicHeight(): Int = source.height

  override fun getIntrinsicWidth(): Int = source.width

  override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

  override fun isRunning(): Boolean = running

  override fun setAlpha(alpha: Int) {
    paint.alpha = alpha
    invalidateSelf()
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    paint.colorFilter = colorFilter
    invalidateSelf()
  }

  override fun start() {
    // The running flag makes repeated start() calls no-ops, which keeps cachedSize balanced.
    if (running) return
    // A closed image is never restarted.
    if (source.closed) return
    running = true
    source.decoder.workerHandler.post(RenderListenerTask(source.decoder, this, 0))
    // The first active drawable resumes the shared decoder.
    val decoder = source.decoder
    // The post-increment compares the old value, so only the 0 -> 1 transition resumes the
    // decoder.
    if (source.cachedSize++ == 0) {
      decoder.workerHandler.post(DecoderTask(decoder, 4))
      decoder.start()
    }
  }

  override fun stop() {
    if (!running) return
    running = false
    source.decoder.workerHandler.post(RenderListenerTask(source.decoder, this, 1))
    // The last active drawable stops the shared decoder.
    var count = source.cachedSize
    // The count never drops below zero.
    if (count > 0) {
      count--
      source.cachedSize = count
      if (count == 0) source.decoder.stop()
    }
    // A frame-ready callback that is still queued is dropped after stop.
    mainHandler.removeCallbacks(frameReadyTask)
  }

}
