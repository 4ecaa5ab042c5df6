/*
 * A bridge module known to JS only as VoiceService; with no React methods declared, it gives JS
 * nothing to call.
 */
package com.brateren.zulalive

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/** Registered by AppFeaturePackage (any kind past 13); the files call nothing on it beyond its name. */
class VoiceServiceModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = "VoiceService"
}
