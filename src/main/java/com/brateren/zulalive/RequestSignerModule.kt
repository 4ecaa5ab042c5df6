/*
 * A bridge module known to JS only as RequestSigner; it declares no React methods, so JS can call
 * nothing on it.
 */
package com.brateren.zulalive

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/** Registered by AppFeaturePackage (kind 10); the files call nothing on it beyond its name. */
class RequestSignerModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = "RequestSigner"
}
