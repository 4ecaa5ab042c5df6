/*
 * Exposes CardOverlayView to React Native as "PouchBarrageLane". Its only prop, "cards", is passed
 * through as a ReadableArray.
 */
package com.brateren.zulalive

import app.media.CardOverlayView
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class PouchBarrageLaneManager : SimpleViewManager<CardOverlayView>() {
  override fun getName(): String = "PouchBarrageLane"

  @ReactProp(name = "cards")
  fun setCards(view: CardOverlayView, cards: ReadableArray?) {
    view.setCards(cards)
  }

  override fun createViewInstance(reactContext: ThemedReactContext): CardOverlayView {
    return CardOverlayView(reactContext)
  }
}
