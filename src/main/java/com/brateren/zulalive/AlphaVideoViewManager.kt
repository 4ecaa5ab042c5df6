package com.brateren.zulalive

import app.media.VideoSurfaceView
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import m5.a_2
import y4.c_2

class AlphaVideoViewManager : SimpleViewManager<VideoSurfaceView>() {
  /**
   * React Native looks up the manager by this name, so it must match the component name used from
   * JavaScript.
   */
  override fun getName() = "AlphaVideoView"

  override fun createViewInstance(reactContext: ThemedReactContext): VideoSurfaceView {
    return VideoSurfaceView(reactContext)
  }

  @a_2(name = "alphaSide")
  fun setAlphaSide(view: VideoSurfaceView, side: String?) {
    view.setAlphaSide(side)
  }

  @a_2(name = "muted")
  fun setMuted(view: VideoSurfaceView, muted: Boolean) {
    view.setMuted(muted)
  }

  @a_2(name = "source")
  fun setSource(view: VideoSurfaceView, source: String?) {
    view.setSource(source)
  }

  /**
   * Each event name maps to the JavaScript prop that receives it under registrationName.
   */
  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
    return hashMapOf(
      "onVideoComplete" to c_2.J("registrationName", "onVideoComplete"),
      "onDurationLoaded" to c_2.J("registrationName", "onDurationLoaded")
    )
  }
}
