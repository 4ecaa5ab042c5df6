/*
 * Lets the image pipeline turn animated images into drawables: only CloseableAnimatedBitmap images
 * are claimed, each wrapped in an AnimatedImageDrawable, others yield null.
 */
package app.media

import android.graphics.drawable.Drawable
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.CloseableImage

internal class AnimatedDrawableFactory : DrawableFactory {
  override fun supportsImageType(image: CloseableImage): Boolean =
    image is CloseableAnimatedBitmap

  override fun createDrawable(image: CloseableImage): Drawable? =
    (image as? CloseableAnimatedBitmap)?.let(::AnimatedImageDrawable)
}
