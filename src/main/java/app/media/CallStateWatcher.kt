package app.media

import android.content.Context
import android.media.AudioManager
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.brateren.zulalive.AudioEnhancerModule

/**
 * Polls the audio mode once a second while the call watch is on and tells JS
 * when another app's call starts or ends.
 */
internal class CallStateWatcher(private val owner: AudioEnhancerModule) : Runnable {
  override fun run() {
    // Returning without reposting ends the loop. Clearing callWatchOn stops it at the next tick.
    if (!owner.callWatchOn) return
    try {
      val am = owner.reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
      // While the app is in its own call mode, the audio mode is never reported as another app's
      // call.
      val inCall = !owner.ownCallMode && owner.isCallMode(am.mode)
      // JS is notified only on a change, not on every poll.
      if (inCall != owner.externalCallActive) {
        owner.externalCallActive = inCall
        Log.i("AppAudio", "another app's call: ${if (inCall) "STARTED" else "ENDED"} (mode=${am.mode})")
        val params = Arguments.createMap()
        params.putBoolean("active", inCall)
        owner.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
          .emit("ZulaCallInterruption", params)
      }
    } catch (_: Exception) {
      // one failed poll must not kill the watch loop
    }
    // Reschedules itself every second, including after a failed poll.
    owner.callHandler.postDelayed(this, 1000L)
  }
}
