package app.media

import android.graphics.Rect
import com.facebook.imageformat.DefaultImageFormats
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.image.ImmutableQualityInfo
import com.facebook.imagepipeline.image.QualityInfo

/**
 * Decodes a gif/webp image into an animated bitmap, or into a static bitmap of
 * its first frame when a static image is requested.
 */
internal class AnimatedImageDecoder : ImageDecoder {

  override fun decode(
    encodedImage: EncodedImage,
    length: Int,
    qualityInfo: QualityInfo,
    options: ImageDecodeOptions,
  ): CloseableImage {
    // Reads the whole stream into memory and closes it. A missing stream fails the decode.
    val bytes = encodedImage.inputStream?.use { it.readBytes() }
      ?: throw IllegalStateException("animated image has no data")
    val source = BufferSource(bytes, KIND_BYTES)
    // Largest power of two not above the requested sample size.
    var sampleSize = 1
    // A requested sample size of 6 gives 4; 1 or less gives 1.
    while (sampleSize * 2 <= encodedImage.sampleSize) sampleSize *= 2
    val decoder = if (encodedImage.imageFormat == DefaultImageFormats.WEBP_ANIMATED) {
      // WebP always gets 1. Only GIF uses the computed sample size.
      WebpFrameDecoder(source).apply { this.sampleSize = 1 }
    } else {
      GifFrameDecoder(source).apply { this.sampleSize = sampleSize }
    }
    val bitmap = decoder.getFrameBitmap(0)
      ?: throw IllegalStateException("animated image has no frames")

    // Only the bitmap is kept and the decoder is dropped. The releaser handles freeing the bitmap.
    if (options.forceStaticImage) {
      return CloseableStaticBitmap.of(
        bitmap,
        SimpleBitmapReleaser.getInstance(),
        ImmutableQualityInfo.FULL_QUALITY,
        0,
      )
    }

    // Decoded frame size plus the encoded byte count.
    val box: Rect = decoder.getBounds()
    // The byte count is the encoded size, not the decoded frame size.
    return CloseableAnimatedBitmap(decoder, bitmap, box.width(), box.height(), bytes.size)
  }

  private companion object {
    const val KIND_BYTES = 0
  }
}
