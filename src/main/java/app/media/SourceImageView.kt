/*
 * Shows an image from a URI string in a drawee view and requests a decode sized to the view's
 * laid-out size times decodeScale. Setting source, autoPlay or decodeScale rebuilds the controller
 * through loadImage, which only clears the controller until the view has a size; onSizeChanged
 * then performs the first load. Load failures reach JavaScript through FrescoErrorListener.
 */
package app.media

import android.content.Context
import android.net.Uri
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.common.internal.Objects
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

// decodeScale sets the decode resolution as a fraction of the view
// size, so large images are not decoded at full source resolution.
class SourceImageView(
    context: Context,
) : SimpleDraweeView(context) {
    /**
     * Zeroing the loaded size marks the new source as not yet loaded, so onSizeChanged loads it
     * once the view is sized.
     */
    var source: String? = null
        set(value) {
            if (value == field) return
            field = value
            loadedWidth = 0
            loadedHeight = 0
            loadImage()
        }

    private var loadedWidth = 0
    private var loadedHeight = 0

    var autoPlay: Boolean = false
        set(value) {
            if (value == field) return
            field = value
            // autoPlay is fixed into the controller, so a change rebuilds it whenever a source is
            // set.
            source?.takeIf { it.isNotEmpty() }?.let { loadImage() }
        }

    var decodeScale: Float = 1f
        set(value) {
            // 0.1 becomes 0.2 and 1.5 becomes 1; only a changed clamped value reloads, and only
            // once the view has a size.
            val scale = value.coerceIn(0.2f, 1f)
            if (scale == field) return
            field = scale
            if (!source.isNullOrEmpty() && width > 0 && height > 0) {
                loadImage()
            }
        }

    fun loadImage() {
        // With no source or no size the controller is cleared and the view shows nothing.
        val uri = source?.takeIf { it.isNotEmpty() } ?: return setController(null)
        if (width <= 0 || height <= 0) return setController(null)
        val request =
            ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .setResizeOptions(
                    ResizeOptions(
                        (width * decodeScale).toInt().coerceAtLeast(1),
                        (height * decodeScale).toInt().coerceAtLeast(1),
                    ),
                ).build()
        loadedWidth = width
        loadedHeight = height
        val controllerBuilder = Fresco.newDraweeControllerBuilder()
        controllerBuilder.imageRequest = request
        controllerBuilder.autoPlayAnimations = autoPlay
        controllerBuilder.controllerListener = FrescoErrorListener(this)
        controllerBuilder.oldController = getController()
        setController(controllerBuilder.build())
    }

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int,
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        // layout settles after first mount — load once the view has a size
        if (source != null && (loadedWidth == 0 || loadedHeight == 0) && w > 0 && h > 0) {
            loadImage()
        }
    }

    // the scale mode is set on the hierarchy's actual-image drawable
    fun setResizeMode(mode: String?) {
        val hierarchy = getHierarchy() as GenericDraweeHierarchy
        val scaleMode =
            when (mode) {
                "stretch" -> ScalingUtils.ScaleType.FIT_XY
                "contain" -> ScalingUtils.ScaleType.FIT_CENTER
                "center" -> ScalingUtils.ScaleType.CENTER
                else -> ScalingUtils.ScaleType.CENTER_CROP
            }
        val drawable = hierarchy.getScaleTypeDrawable(2)
        // The same mode returns early, skipping the bounds update and the redraw.
        if (Objects.equal(drawable.scaleType, scaleMode)) return
        drawable.scaleType = scaleMode
        drawable.configureBounds()
        drawable.invalidateSelf()
    }

    fun setRoundAsCircle(round: Boolean) {
        (getHierarchy() as GenericDraweeHierarchy).setRoundingParams(
            if (round) RoundingParams().apply { roundAsCircle = true } else null,
        )
    }
}
