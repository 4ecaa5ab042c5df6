/*
 * Exposes PagEffectView to React Native under the name "PagEffectView". Its props pass straight to
 * view setters, and it declares the onPagEnd and onPagError direct events so the JS props of those
 * names receive them.
 */
package com.brateren.zulalive

import app.media.PagEffectView
import app.runtime.ReactMaps
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class PagEffectViewManager : SimpleViewManager<PagEffectView>() {
  override fun getName(): String = "PagEffectView"

  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
    val events = HashMap<String, Any>()
    // Each event name maps to a registrationName entry, which is the JS prop that receives that
    // event.
    events.put("onPagEnd", ReactMaps.of("registrationName", "onPagEnd"))
    events.put("onPagError", ReactMaps.of("registrationName", "onPagError"))
    return events
  }

  @ReactProp(name = "source")
  fun setSource(view: PagEffectView, source: String?) {
    view.setSource(source)
  }

  /**
   * When the prop is unset or removed, React Native passes the default, so the view gets loops=1
   * and autoPlay=true.
   */
  @ReactProp(name = "loops", defaultInt = 1)
  fun setLoops(view: PagEffectView, loops: Int) {
    view.setLoops(loops)
  }

  @ReactProp(name = "autoPlay", defaultBoolean = true)
  fun setAutoPlay(view: PagEffectView, autoPlay: Boolean) {
    view.setAutoPlay(autoPlay)
  }

  @ReactProp(name = "resizeMode")
  fun setResizeMode(view: PagEffectView, resizeMode: String?) {
    view.setResizeMode(resizeMode)
  }

  override fun createViewInstance(reactContext: ThemedReactContext): PagEffectView {
    return PagEffectView(reactContext)
  }
}
