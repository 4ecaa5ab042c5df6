package com.brateren.zulalive

import android.os.Build
import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import kotlin.math.abs

/** Lets JS set or clear the window's preferred display refresh rate. */
class FrameRateModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = "RoomFrameRate"

  @ReactMethod
  fun setRefreshRate(rate: Double) {
    applyRate(rate.toFloat())
  }

  /** `true` asks for 30 Hz, `false` clears the request. */
  @ReactMethod
  fun setRoomMode(enabled: Boolean) {
    applyRate(if (enabled) 30f else 0f)
  }

  /**
   * Asks for [preferredRefreshRate] and for the supported display mode of the
   * current resolution within 1.5 Hz of it; `0` clears the request and lets the
   * system decide again.
   */
  private fun applyRate(preferredRefreshRate: Float) {
    val activity = reactContext.currentActivity ?: return
    // Window attributes are changed on the UI thread.
    activity.runOnUiThread {
      try {
        val window = activity.window ?: return@runOnUiThread
        val attributes = window.attributes
        if (preferredRefreshRate > 0f) {
          attributes.preferredRefreshRate = preferredRefreshRate
          // Activity.display exists from API 30 on; older versions use the window manager's
          // default display.
          val display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display
          } else {
            window.windowManager.defaultDisplay
          }
          val current = display?.mode
          if (display != null && current != null) {
            // Only modes at the current resolution are considered, so just the rate changes. A
            // 29.97 Hz mode matches a 30 Hz request.
            val match = display.supportedModes.firstOrNull { mode ->
              mode.physicalWidth == current.physicalWidth &&
                mode.physicalHeight == current.physicalHeight &&
                abs(mode.refreshRate - preferredRefreshRate) < 1.5f
            }
            // 0 means no preferred mode, leaving only the preferred rate.
            attributes.preferredDisplayModeId = match?.modeId ?: 0
          }
        } else {
          attributes.preferredRefreshRate = 0f
          attributes.preferredDisplayModeId = 0
        }
        // The modified attributes take effect only once assigned back.
        window.attributes = attributes
      } catch (e: Throwable) {
        Log.w("RoomFrameRate", "applyRate($preferredRefreshRate) failed: $e")
      }
    }
  }
}
