/*
 * Decodes a GIF and an animated WebP through AudioBuffers.decoder under Robolectric and follows
 * the result end to end: the animated image, the drawable that AudioBuffers.drawableFactory makes
 * from it, frames advancing while the main looper runs, and one decoder shared by several
 * drawables that is released as they stop. A second test forces a still decode and expects the
 * first frame. decode() is the single way into the decoder, and shownColor() reads the drawable's
 * current frame by reflection instead of drawing it.
 */
package app.media

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Looper
import android.util.Base64
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.image.ImmutableQualityInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnimatedImageDecoderTest {
  // 4x4, two frames: red then blue, looping.
  private val gif = Base64.decode("R0lGODlhBAAEAPEAAP8AAAAA/wD/AAAAACH/C05FVFNDQVBFMi4wAwEAAAAh+QQECgAAACwAAAAABAAEAAACCgQIECBAgAABAgUAIfkEBAoAAAAsAAAAAAQABAAAAgpMmDBhwoQJEyYFADs=", 0)
  /**
   * Checked only for its 4x4 size and for frames arriving; its colours are not compared.
   */
  private val webp = Base64.decode("UklGRoQAAABXRUJQVlA4WAoAAAACAAAAAwAAAwAAQU5JTQYAAAD/////AABBTk1GKAAAAAAAAAAAAAMAAAMAAGQAAAJWUDhMDwAAAC8DwAAABxD9j/4HIqL/AQBBTk1GKAAAAAAAAAAAAAMAAAMAAGQAAABWUDhMDwAAAC8DwAAABxDR//4HIqL/AQA=", 0)

  /**
   * The whole array is passed as the byte count, and setForceStaticImage decides whether the still
   * or the animated result type comes back, which the tests cast to.
   */
  private fun decode(bytes: ByteArray, static: Boolean) = AudioBuffers.decoder.decode(
    EncodedImage(bytes), bytes.size, ImmutableQualityInfo.FULL_QUALITY,
    ImageDecodeOptions.newBuilder().setForceStaticImage(static).build(),
  )

  // The frame the drawable would draw now (the legacy canvas does not draw scaled bitmaps).
  private fun shownColor(drawable: Drawable): Int? {
    // Reflection on the private currentFrame field; a null frame means nothing has been drawn yet,
    // so no colour is added.
    val field = AnimatedImageDrawable::class.java.getDeclaredField("currentFrame").apply { isAccessible = true }
    return (field.get(drawable) as Bitmap?)?.getPixel(1, 1)
  }

  @Test
  fun gifAndAnimatedWebpDecodeIntoTheAppDrawable() {
    for (bytes in listOf(gif, webp)) {
      val image = decode(bytes, false) as CloseableAnimatedBitmap
      assertEquals(4, image.width)
      assertEquals(4, image.height)
      val drawable = AudioBuffers.drawableFactory.createDrawable(image) as AnimatedImageDrawable
      var invalidations = 0
      // Each invalidateDrawable call is counted as one new frame shown, which is what the frame
      // check below measures.
      drawable.callback = object : Drawable.Callback {
        override fun invalidateDrawable(who: Drawable) { invalidations++ }
        override fun scheduleDrawable(who: Drawable, what: Runnable, at: Long) {}
        override fun unscheduleDrawable(who: Drawable, what: Runnable) {}
      }
      drawable.setBounds(0, 0, 4, 4)
      drawable.start()
      assertTrue(drawable.isRunning)
      val colors = HashSet<Int>()
      // Only the GIF's two colours are known, so the WebP needs no colours before the loop may
      // stop early.
      val wanted = if (bytes === gif) 2 else 0
      // At most 500 rounds, each with 5 ms of real sleep for the decoder's worker and 20 ms of
      // simulated main-looper time; the loop stops once more than two frames and the wanted
      // colours have been seen.
      for (step in 0 until 500) {
        if (invalidations > 2 && colors.size >= wanted) break
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        shownColor(drawable)?.let { colors += it }
      }
      // Frames keep arriving from the decoder's worker: more than the two frames of one pass.
      assertTrue("frames: $invalidations", invalidations > 2)
      if (bytes === gif) assertEquals(setOf(Color.RED, Color.BLUE), colors)
      // Drawables of one image share its decoder: it runs until the last of them stops.
      val second = AudioBuffers.drawableFactory.createDrawable(image) as AnimatedImageDrawable
      second.start()
      // cachedSize counts the drawables running on this image: two now, one after the first stops,
      // none after the second.
      assertEquals(2, image.cachedSize)
      drawable.stop()
      assertEquals(1, image.cachedSize)
      second.stop()
      assertEquals(0, image.cachedSize)
      // Closed only after every drawable has stopped.
      image.close()
      assertTrue(image.isClosed)
    }
  }

  @Test
  fun forceStaticImageGivesTheFirstFrame() {
    // The still decode of the GIF is its first frame, red at pixel (1,1).
    val gifFrame = (decode(gif, true) as CloseableStaticBitmap).underlyingBitmap
    assertEquals(Color.RED, gifFrame.getPixel(1, 1))
    val webpFrame = (decode(webp, true) as CloseableStaticBitmap).underlyingBitmap
    // For the WebP still only the size is checked.
    assertEquals(4, webpFrame.width)
    assertEquals(4, webpFrame.height)
  }
}
