/*
 * Exposes SvgaPlayerView to JS as the SVGAPlayerView component, with source and loops props and
 * two direct events.
 */
package com.brateren.zulalive

import app.media.SvgaPlayerView
import app.runtime.ReactMaps
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class SVGAPlayerViewManager : SimpleViewManager<SvgaPlayerView>() {
  override fun getName(): String = "SVGAPlayerView"

  override fun createViewInstance(reactContext: ThemedReactContext): SvgaPlayerView = SvgaPlayerView(reactContext)

  // A loaded movie reports its length; a load that fails is reported as the end of the animation.
  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> = hashMapOf(
    "onDurationLoaded" to ReactMaps.of("registrationName", "onDurationLoaded"),
    "onAnimationEnd" to ReactMaps.of("registrationName", "onAnimationEnd"))

  @ReactProp(name = "source")
  fun setSource(view: SvgaPlayerView, source: String?) {
    view.source = source
  }

  @ReactProp(name = "loops")
  fun setLoops(view: SvgaPlayerView, loops: Int) {
    view.setLoops(loops)
  }
}
