/*
 * Lets JavaScript check and request this app's exemption from battery optimizations. isIgnoring
 * reports the current state. requestIgnore resolves true at once if the app is already exempt;
 * otherwise it opens the per-app request prompt and falls back to the general optimization
 * settings list if that prompt cannot start. A resolved true means only that a screen was
 * launched, not that the user granted the exemption.
 */
package com.brateren.zulalive

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class BatteryOptimizationModule(
  private val reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String = "BatteryOptimization"

  @ReactMethod
  fun isIgnoring(promise: Promise) {
    try {
      val powerManager = reactContext.getSystemService(Context.POWER_SERVICE) as PowerManager
      promise.resolve(powerManager.isIgnoringBatteryOptimizations(reactContext.packageName))
    } catch (error: Exception) {
      promise.reject("BATTERY_OPT_ERROR", error.message, error)
    }
  }

  @ReactMethod
  fun requestIgnore(promise: Promise) {
    try {
      val powerManager = reactContext.getSystemService(Context.POWER_SERVICE) as PowerManager
      if (powerManager.isIgnoringBatteryOptimizations(reactContext.packageName)) {
        promise.resolve(true)
        return
      }

      // The package: URI points the prompt at this app. NEW_TASK lets the application context
      // start the screen when no activity is current.
      val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
        data = Uri.parse("package:${reactContext.packageName}")
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      (reactContext.currentActivity ?: reactContext).startActivity(intent)
      promise.resolve(true)
    } catch (error: Exception) {
      // Any failure here, such as no activity handling the request intent, goes to the settings
      // list instead, and that call settles the promise.
      openSettingsInternal(promise)
    }
  }

  @ReactMethod
  fun openSettings(promise: Promise) {
    openSettingsInternal(promise)
  }

  private fun openSettingsInternal(promise: Promise) {
    try {
      val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      (reactContext.currentActivity ?: reactContext).startActivity(intent)
      promise.resolve(true)
    } catch (error: Exception) {
      promise.reject("BATTERY_OPT_ERROR", error.message, error)
    }
  }

  @ReactMethod
  fun addListener(eventName: String) {
    // RN EventEmitter contract; no events emitted.
  }

  @ReactMethod
  fun removeListeners(count: Int) {
    // RN EventEmitter contract; no events emitted.
  }
}
