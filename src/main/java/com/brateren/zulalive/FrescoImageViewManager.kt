/*
 * Registers SourceImageView with React Native as FrescoImageView. Each new instance starts with
 * autoplay on, decode scale 1, fit-center scaling and no fade, and JS props are forwarded straight
 * to the view.
 */
package com.brateren.zulalive

import app.media.SourceImageView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

/** React Native view manager for [SourceImageView], a Fresco-backed image view. */
class FrescoImageViewManager : SimpleViewManager<SourceImageView>() {
  override fun getName(): String = "FrescoImageView"

  override fun createViewInstance(context: ThemedReactContext): SourceImageView {
    return SourceImageView(context).apply {
      autoPlay = true
      decodeScale = 1f
      hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
      // Images appear without a fade-in.
      hierarchy.setFadeDuration(0)
    }
  }

  /**
   * Receives null when JS leaves the prop unset or removes it.
   */
  @ReactProp(name = "source")
  fun setSource(view: SourceImageView, source: String?) {
    view.source = source
  }

  @ReactProp(name = "roundAsCircle", defaultBoolean = false)
  fun setRoundAsCircle(view: SourceImageView, roundAsCircle: Boolean) {
    view.setRoundAsCircle(roundAsCircle)
  }

  @ReactProp(name = "resizeMode")
  fun setResizeMode(view: SourceImageView, resizeMode: String?) {
    view.setResizeMode(resizeMode)
  }

  /**
   * The default matches the value set in createViewInstance, so removing the prop from JS turns
   * autoplay back on.
   */
  @ReactProp(name = "autoPlay", defaultBoolean = true)
  fun setAutoPlay(view: SourceImageView, autoPlay: Boolean) {
    view.autoPlay = autoPlay
  }

  /**
   * As with autoPlay, removing the prop resets the scale to 1.
   */
  @ReactProp(name = "decodeScale", defaultFloat = 1f)
  fun setDecodeScale(view: SourceImageView, decodeScale: Float) {
    view.decodeScale = decodeScale
  }

  /**
   * Maps the native event topFrescoError to the JS prop onFrescoError.
   */
  override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> = mapOf(
    "topFrescoError" to mapOf("registrationName" to "onFrescoError"),
  )
}
