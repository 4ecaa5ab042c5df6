/*
 * Plays an SVGA animation from the source string in a full-size SVGAImageView and reports failed
 * loads through emitAnimationEnd. generation is incremented for each new source, and for a
 * reattach that has no loaded drawable; each load captures that value. DecodeTask,
 * ParseCallback.onError and the posted failure handlers compare the captured value and detached
 * before acting, so results of an outdated load are dropped. Paths are decoded from disk, http
 * URLs go through MediaCache, and anything else is decoded from the URL.
 */
package app.media

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import app.events.ScreenEvent
import java.io.File
import java.net.URL

class SvgaPlayerView(context: ThemedReactContext) : FrameLayout(context) {

  @JvmField internal val imageView = SVGAImageView(context)
  internal val mainHandler = Handler(Looper.getMainLooper())
  /**
   * Example: source is set to A (g = 1), then to B (g = 2). A late failure of A sees 1 != 2 and
   * emits nothing.
   */
  @JvmField internal var generation = 0
  @JvmField @Volatile internal var detached = false

  var source: String? = null
    set(value) {
      // An equal value returns early, so setting the same source again neither restarts nor
      // reloads.
      if (field == value) return
      field = value
      val g = ++generation
      // The animation stops and generation moves on even when the new value is empty, so clearing
      // the source makes any pending load of the old one stale.
      imageView.stopAnimation()
      if (value.isNullOrEmpty()) return
      loadAndPlay(g, value)
    }

  init { addView(imageView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

  private fun loadAndPlay(g: Int, url: String) {
    val parser = try {
      SVGAParser.shareParser()
    } catch (e: Throwable) {
      Log.w(TAG, "shareParser() threw: $e"); null
    }
    // No shared parser means nothing can be decoded, so the end event is posted instead.
    if (parser == null) {
      // Library not initialised — surface failure.
      mainHandler.post { emitAnimationEnd() }
      return
    }
    parser.init(context)
    var cachedFile: File? = null
    // The lambda reads cachedFile when it is called, so onError sees the file that send assigns
    // later. For local paths and plain URLs it stays null, and nothing is deleted.
    val listener = ParseCallback(this, g) { cachedFile }
    try {
      if (url.startsWith("file://") || url.startsWith("/")) {
        val path = if (url.startsWith("file://")) url.removePrefix("file://") else url
        MediaCache.touchCacheFile(context, path)
        try {
          parser.decodeFromInputStream(File(path).inputStream(), url.hashCode().toString(), listener, true)
        } catch (e: Exception) {
          Log.w(TAG, "file decode failed for $url: $e")
          mainHandler.post { if (g != generation || detached) return@post; emitAnimationEnd() }
        }
      } else if (MediaCache.isHttpUrl(url)) {
        val send: (File) -> Unit = { file ->
          cachedFile = file
          try {
            parser.decodeFromInputStream(file.inputStream(), url.hashCode().toString(), listener, true)
          } catch (e: Exception) {
            Log.w(TAG, "cached decode failed for $url: $e")
            if (g != generation || detached) {} else emitAnimationEnd()
          }
        }
        val cached = MediaCache.getCachedFile(context, url)
        // A cached file is decoded right away on this thread. Otherwise the requestFile callback
        // posts a DecodeTask, so the generation check runs on the main handler before decoding.
        if (cached != null) send(cached)
        else MediaCache.requestFile(context, url) { file ->
          mainHandler.post(DecodeTask(g, this, file, send, parser, url, listener))
        }
      } else {
        parser.decodeFromURL(URL(url), listener)
      }
    } catch (e: Exception) {
      Log.w(TAG, "loadAndPlay failed for $url: $e")
      mainHandler.post { if (g != generation || detached) return@post; emitAnimationEnd() }
    }
  }

  fun emitAnimationEnd() {
    val ctx = context as? ReactContext ?: return
    // Without a positive view id there is no target, so nothing is dispatched.
    if (id <= 0) return
    val surfaceId = UIManagerHelper.getSurfaceId(this)
    UIManagerHelper.getEventDispatcherForReactTag(ctx, id)
      ?.dispatchEvent(ScreenEvent(surfaceId, id, 23))
  }
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    detached = false
    try {
      if (imageView.drawable != null) {
        // Re-attached with a loaded item: resume the animation if it stopped.
        if (!imageView.isAnimating) imageView.startAnimation()
      } else {
        // Nothing loaded yet — run the source loader again.
        val src = source
        if (!src.isNullOrEmpty()) {
          // A fresh generation makes callbacks from loads begun before detach count as stale.
          val g = ++generation
          loadAndPlay(g, src)
        }
      }
    } catch (e: Exception) {
      Log.w(TAG, "attach recovery failed: $e")
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Mark detached so any in-flight parser callback drops itself.
    detached = true
    try { imageView.stopAnimation() } catch (e: Exception) { Log.w(TAG, "detach cleanup failed: $e") }
  }

  fun setLoops(loops: Int) { imageView.loops = loops }

  companion object { private const val TAG = "SVGAPlayerView" }
}
