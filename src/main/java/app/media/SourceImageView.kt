package app.media

import android.content.Context
import android.net.Uri
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import common.ObjectUtils
import hierarchy.ImageHierarchy
import hierarchy.RoundingOptions
import imageview.HierarchyImageView
import pipeline.TraceLog
import scaling.ScaleMode

// decodeScale sets the decode resolution as a fraction of the view
// size, so large images are not decoded at full source resolution.
class SourceImageView(
    context: Context,
) : HierarchyImageView(context) {
    var source: String? = null
        set(value) {
            // the same source does not reload.
            if (value == field) return
            field = value
            // a zeroed loaded size lets onSizeChanged retry the load once the view is laid out.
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
            source?.takeIf { it.isNotEmpty() }?.let { loadImage() }
        }

    var decodeScale: Float = 0f
        set(value) {
            // out-of-range values are clamped, e.g. 0.05 becomes 0.2 and 3 becomes 1.
            val scale = value.coerceIn(0.2f, 1f)
            if (scale == field) return
            field = scale
            if (!source.isNullOrEmpty() && width > 0 && height > 0) {
                loadImage()
            }
        }

    fun loadImage() {
        val uri = source?.takeIf { it.isNotEmpty() } ?: return setController(null)
        // without a size there is nothing to scale against; onSizeChanged loads it later.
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
        val controllerBuilder = TraceLog.builderSupplier.get()
        controllerBuilder.imageRequest = request
        controllerBuilder.autoPlayAnimations = autoPlay
        controllerBuilder.controllerListener = FrescoErrorListener(this)
        // passing the current controller lets the builder reuse it.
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
        val hierarchy = getHierarchy() as ImageHierarchy
        val scaleMode =
            when (mode) {
                "stretch" -> ScaleMode.STRETCH
                "contain" -> ScaleMode.CONTAIN
                "center" -> ScaleMode.CENTER
                else -> ScaleMode.DEFAULT
            }
        val drawable = hierarchy.getScaleTypeDrawable(2)
        // an unchanged mode skips the bounds update and redraw.
        if (ObjectUtils.equal(drawable.scaleMode, scaleMode)) return
        drawable.scaleMode = scaleMode
        drawable.configureBounds()
        drawable.invalidateSelf()
    }

    fun setRoundAsCircle(round: Boolean) {
        (getHierarchy() as ImageHierarchy).setRoundingParams(
            if (round) RoundingOptions().apply { roundAsCircle = true } else null,
        )
    }
}
