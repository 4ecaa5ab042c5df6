/*
 * Plays a video source with MediaPlayer into a SurfaceTexture drawn by an OpenGL ES 2 renderer on
 * a translucent surface placed on top, redrawn only on request. Both companion surface callbacks
 * lead to setupMediaPlayer. It releases any earlier player, picks a cached file or the URL, starts
 * an async prepare and arms a ten-second timeout. releasePlayer cancels that timeout and tears the
 * player down. Detaching posts the release to the main thread and queues a task on the GL thread.
 */
package app.media

import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.view.Surface
import app.dispatch.SwitchTask
import app.dispatch.Transform
import app.events.ScreenEvent
import app.webview.DispatchRunnable
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ThemedReactContext
import uihelper.ViewEventHelper

/**
 * GLSurfaceView that plays a video through MediaPlayer onto a SurfaceTexture.
 */
class VideoSurfaceView(context: ThemedReactContext) : GLSurfaceView(context) {
  @JvmField @Volatile var source: String? = null
  @JvmField @Volatile var muted: Boolean = false
  @JvmField @Volatile var alphaSide: Int = 0  // 0=left, 1=top-right, 2=none
  @JvmField @Volatile var alphaOnRight: Boolean = true

  @JvmField val mainHandler = Handler(Looper.getMainLooper())
  @Volatile var player: MediaPlayer? = null
  @JvmField @Volatile var surfaceTexture: SurfaceTexture? = null
  @JvmField @Volatile var prepared = false
  @JvmField @Volatile var surfaceId = 0
  /**
   * Holds the pending timeout for the current setup, so releasePlayer can cancel it before a later
   * source starts.
   */
  @JvmField var timeoutTask: DispatchRunnable? = null

  companion object {
    // Sets up playback on a new surface.
    @JvmStatic fun onSurfaceReady(view: VideoSurfaceView, surface: SurfaceTexture) {
      view.setupMediaPlayer(surface)
    }

    // Restarts playback on the current surface for a new source.
    @JvmStatic fun onSurfaceAvailable(view: VideoSurfaceView, surface: SurfaceTexture) {
      view.setupMediaPlayer(surface)
    }
  }

  init {
    setEGLContextClientVersion(2)
    // RGBA with 8 bits of alpha.
    setEGLConfigChooser(8, 8, 8, 8, 0, 0)
    holder.setFormat(PixelFormat.RGBA_8888)
    setZOrderOnTop(true)
    setRenderer(VideoRenderer(this))
    // Draw only when a render is requested.
    setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    mainHandler.post { releasePlayer() }
    // Runs on the GL thread, while the release above runs on the main thread, so the two have no
    // fixed order.
    queueEvent(SwitchTask(surfaceId, 6, this))
  }

  fun setAlphaSide(side: String?) {
    alphaSide = when (side) {
      "topright" -> 1
      "none" -> 2
      else -> 0  // "left" default
    }
    // Only the exact string "left" makes this false, so null or an unknown string sets alphaSide
    // to 0 but leaves this true.
    alphaOnRight = side != "left"
    requestRender()
  }

  fun setMuted(value: Boolean) {
    // Volume is 0 or 1 on both channels; with no player, only the flag changes.
    muted = value; player?.setVolume(if (value) 0f else 1f, if (value) 0f else 1f)
  }

  fun setSource(value: String?) {
    // Setting the same source again does nothing, and a change only posts a callback once a
    // surface texture exists.
    if (source != value) {
      source = value
      surfaceTexture?.let { stableSurface -> mainHandler.post(SurfaceTextureCallback(this, stableSurface, 0)) }
    }
  }

  private fun setupMediaPlayer(surface: SurfaceTexture) {
    // Releasing first keeps at most one player alive per view.
    releasePlayer()
    val url = source ?: return
    try {
      val mp = MediaPlayer()
      // Held at once, so a failed setup below releases it.
      player = mp

      // Try local cache first
      val resolved = if (MediaCache.isHttpUrl(url)) {
        MediaCache.getCachedFile(context, url)?.absolutePath
      } else null
      if (resolved != null) {
        mp.setDataSource(resolved)
      } else {
        // Stream directly and optionally cache
        mp.setDataSource(url)
        if (MediaCache.isHttpUrl(url) && MediaCache.getCachedFile(context, url) == null) {
          MediaCache.requestFile(context, url, Transform(14))
        } else if (!MediaCache.isHttpUrl(url)) {
          val fp = url.removePrefix("file://")
          MediaCache.touchCacheFile(context, fp)
        }
      }

      mp.setSurface(Surface(surface))
      mp.isLooping = false
      prepared = false

      mp.setOnPreparedListener(OnPreparedHandler(this))
      mp.setOnCompletionListener(OnCompletionHandler(this))
      mp.setOnErrorListener(MediaErrorListener(this))
      mp.prepareAsync()

      // Timeout
      val timeout = DispatchRunnable(8, this, url)
      timeoutTask = timeout
      // If preparation takes longer than 10 s, the timeout task runs with the URL it was armed
      // for.
      mainHandler.postDelayed(timeout, 10_000)
    } catch (e: Exception) {
      e.printStackTrace()
      // On a setup failure the player is released and completion is still reported.
      releasePlayer()
      emitVideoComplete()
    }
  }

  fun releasePlayer() {
    timeoutTask?.run { mainHandler.removeCallbacks(this) }
    timeoutTask = null
    try {
      // Errors during teardown are swallowed, so the fields below are always cleared.
      player?.run {
        if (isPlaying) stop()
        reset()
        release()
      }
    } catch (ignored: Exception) {}
    player = null
    prepared = false
  }

  fun emitVideoComplete() {
    val ctx = context as? ReactContext ?: return
    val viewId = id
    // Events need a React context and a positive view id. Otherwise the end is not reported.
    if (viewId <= 0) return
    val payload = ViewEventHelper.getSurfaceId(this)
    ViewEventHelper.getEventDispatcher(ctx, viewId)?.dispatchEvent(ScreenEvent(payload, viewId, 20))
  }
}
