/*
 * A React Native view that plays PAG animations and reports play state as ScreenEvents. setSource
 * maps a source string to an asset or file path, loads it asynchronously through PathLoadCallback
 * and bumps sourceId on each change. The autoplay, loop and resize setters adjust playback, and
 * PlaybackListener reports its end.
 */
package app.media

import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.events.ScreenEvent
import uihelper.ViewEventHelper
import app.tasks.PathLoadCallback
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.EventDispatcher
import org.libpag.PAGImageView

class PagEffectView(context: ThemedReactContext) : PAGImageView(context) {
    private var source: String? = null
    @JvmField var autoPlay = true
    @JvmField var sourceId = 0
    val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        const val DEFAULT_LOOPS = 0
    }

    init {
        // Starts with one repeat and scale mode 2, the mode setResizeMode picks for null or
        // unknown values.
        setRepeatCount(1)
        setScaleMode(2)
        addListener(PlaybackListener(this))
    }

    fun dispatchPlayState(state: Boolean) {
        // Nothing is sent without a ReactContext and a positive view id; true sends code 22, false
        // code 21.
        val reactContext = context as? ReactContext ?: return
        if (id <= 0) return
        val surfaceId = ViewEventHelper.getSurfaceId(this)
        val dispatcher: EventDispatcher? = ViewEventHelper.getEventDispatcher(reactContext, id)
        dispatcher?.dispatchEvent(if (state) ScreenEvent(surfaceId, id, 22) else ScreenEvent(surfaceId, id, 21))
    }

    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: NullPointerException) {
            Log.w("PagEffectView", "onDraw: $e")
        }
    }

    fun setAutoPlay(value: Boolean) {
        autoPlay = value
        if (!value) {
            pause()
        } else if (composition != null && !isPlaying) {
            play()
        }
    }

    fun setLoops(loops: Int) {
        // Negative loop counts become 0.
        setRepeatCount(if (loops < 0) 0 else loops)
    }

    fun setResizeMode(mode: String?) {
        val scaleMode = when (mode) {
            "stretch" -> 1
            "center" -> 0
            "cover" -> 3
            else -> 2
        }
        setScaleMode(scaleMode)
    }

    fun setSource(source: String?) {
        if (source == this.source) return
        this.source = source
        val id = sourceId + 1
        sourceId = id
        pause()
        var path: String? = null
        if (source != null) {
            if (source.isNotEmpty()) {
                if (source.startsWith("asset:///", false)) {
                    path = "assets://" + source.substringAfter("asset:///")
                } else if (source.startsWith("asset://", false)) {
                    path = "assets://" + source.substringAfter("asset://")
                } else if (source.startsWith("file://", false)) {
                    path = source.substringAfter("file://")
                } else if (source.startsWith("/", false)) {
                    path = source
                }
            }
        }
        if (path != null) {
            MediaCache.touchCacheFile(context, path)
            this.setPathAsync(path, PathLoadCallback(id, 3, this))
            return
        }
        // Sources with no local path, such as http URLs, clear the composition; a non-empty one
        // still sends the true state.
        this.setComposition(null)
        if (source != null && source.isNotEmpty()) {
            this.dispatchPlayState(true)
        }
    }
}
