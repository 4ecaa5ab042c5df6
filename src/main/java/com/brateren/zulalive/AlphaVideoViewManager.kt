/*
 * Exposes VideoSurfaceView to React Native as the AlphaVideoView component. React builds one view
 * per mounted component, then hands each change of the alphaSide, muted or source prop to the
 * matching setter on that view.
 */
package com.brateren.zulalive

import app.media.VideoSurfaceView
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.common.MapBuilder

class AlphaVideoViewManager : SimpleViewManager<VideoSurfaceView>() {
  override fun getName() = "AlphaVideoView"

  override fun createViewInstance(reactContext: ThemedReactContext): VideoSurfaceView {
    return VideoSurfaceView(reactContext)
  }

  @ReactProp(name = "alphaSide")
  fun setAlphaSide(view: VideoSurfaceView, side: String?) {
    view.setAlphaSide(side)
  }

  @ReactProp(name = "muted")
  fun setMuted(view: VideoSurfaceView, muted: Boolean) {
    view.setMuted(muted)
  }

  @ReactProp(name = "source")
  fun setSource(view: VideoSurfaceView, source: String?) {
    view.setSource(source)
  }

  /**
   * Maps each direct event name to a JS prop of the same name, so an onDurationLoaded prop
   * receives events sent under that name.
   */
  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
    return hashMapOf(
      "onVideoComplete" to MapBuilder.of("registrationName", "onVideoComplete"),
      "onDurationLoaded" to MapBuilder.of("registrationName", "onDurationLoaded")
    )
  }
}
