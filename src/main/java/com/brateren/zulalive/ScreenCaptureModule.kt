/*
 * start, on the UI thread, moves both capture callbacks to the current activity and resolves the
 * initial recording state. The companion functions turn a screenshot or a recording state into
 * events, which emit drops while no React instance is active. stop and invalidate remove the
 * callbacks.
 */
package com.brateren.zulalive

import android.app.Activity
import android.os.Build
import android.view.WindowManager
import app.media.ScreenCaptureCallbackAdapter
import app.media.ScreenCaptureConsumer
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.function.Consumer

/**
 * Tells JS when the current activity is captured: `ScreenshotTaken` (API 34+) and
 * `ScreenRecordingChanged {recording}` (API 35+), between `start` and `stop`.
 */
class ScreenCaptureModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = "ScreenCapture"

  /**
   * Both callbacks are kept as fields, so unregister passes the activity the same instances it was
   * given.
   */
  private val screenshotCallback = ScreenCaptureCallbackAdapter(this)
  @Suppress("UNCHECKED_CAST")
  private val recordingCallback = ScreenCaptureConsumer(this) as Consumer<Int>
  /**
   * The activity holding the callbacks; every access to it runs on the UI thread.
   */
  private var watched: Activity? = null

  /** Resolves whether the screen is being recorded now (false below API 35). */
  @ReactMethod
  fun start(promise: Promise) {
    UiThreadUtil.runOnUiThread {
      try {
        val activity = reactContext.currentActivity
        if (activity == null) {
          promise.reject("NO_ACTIVITY", "No current activity")
          return@runOnUiThread
        }
        // Drops the callbacks from any earlier activity first, so calling start twice does not
        // leave two registrations.
        unregister()
        var recording = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          activity.registerScreenCaptureCallback(activity.mainExecutor, screenshotCallback)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
          // Registration returns the current state, so recording is true only if recording is
          // visible right now.
          recording = activity.windowManager.addScreenRecordingCallback(activity.mainExecutor, recordingCallback) ==
            WindowManager.SCREEN_RECORDING_STATE_VISIBLE
        }
        // Set only once both registrations have returned.
        watched = activity
        promise.resolve(recording)
      } catch (e: Exception) {
        promise.reject("SCREEN_CAPTURE_ERROR", e.message, e)
      }
    }
  }

  @ReactMethod
  fun stop(promise: Promise) {
    UiThreadUtil.runOnUiThread {
      unregister()
      // Resolves true even when nothing was being watched.
      promise.resolve(true)
    }
  }

  private fun unregister() {
    val activity = watched ?: return
    watched = null
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) activity.unregisterScreenCaptureCallback(screenshotCallback)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) activity.windowManager.removeScreenRecordingCallback(recordingCallback)
  }

  override fun invalidate() {
    // The removal is posted to the UI thread, so it may run after super.invalidate.
    UiThreadUtil.runOnUiThread { unregister() }
    super.invalidate()
  }

  private fun emit(event: String, params: WritableMap) {
    // Events are dropped, not queued, while no React instance is active.
    if (!reactContext.hasActiveReactInstance()) return
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(event, params)
  }

  /**
   * Empty: the JS event emitter calls these methods, and events go out whether or not they were
   * called.
   */
  @ReactMethod
  fun addListener(eventName: String) {
  }

  @ReactMethod
  fun removeListeners(count: Int) {
  }

  companion object {
    @JvmStatic
    fun onScreenshotTaken(module: ScreenCaptureModule) {
      module.emit("ScreenshotTaken", Arguments.createMap())
    }

    @JvmStatic
    fun onRecordingChanged(module: ScreenCaptureModule, state: Int?) {
      val map = Arguments.createMap()
      // A null state counts as not recording.
      map.putBoolean("recording", state == WindowManager.SCREEN_RECORDING_STATE_VISIBLE)
      module.emit("ScreenRecordingChanged", map)
    }
  }
}
