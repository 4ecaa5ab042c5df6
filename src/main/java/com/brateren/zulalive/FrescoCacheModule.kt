/*
 * Exposes one promise-based JS method that clears Fresco's image pipeline caches. It resolves true
 * on success, or rejects with code fresco_clear_failed and the error's message.
 */
package com.brateren.zulalive

import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/** Clears Fresco's image pipeline caches on request from JS. */
class FrescoCacheModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String = "FrescoCache"

  @ReactMethod
  fun clearCaches(promise: Promise) {
    try {
      // A throw here, including from getInstance, is caught and becomes a rejection instead of
      // escaping the bridge call.
      ImagePipelineFactory.getInstance().imagePipeline.clearCaches()
      promise.resolve(true)
    } catch (error: Throwable) {
      promise.reject("fresco_clear_failed", error.message, error)
    }
  }
}
