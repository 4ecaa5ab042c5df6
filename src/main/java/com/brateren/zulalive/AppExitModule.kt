/*
 * Gives JavaScript an exitApp call that finishes the current activity's task and removes it from
 * the recent tasks list.
 */
package com.brateren.zulalive

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AppExitModule(
  private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String = "AppExit"

  @ReactMethod
  fun exitApp() {
    // When no activity is current, the call quietly does nothing.
    val activity = reactContext.currentActivity ?: return
    activity.finishAndRemoveTask()
  }
}
