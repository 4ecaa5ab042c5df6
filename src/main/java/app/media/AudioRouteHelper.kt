package app.media

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.util.Log
import com.brateren.zulalive.AudioEnhancerModule

// Speaker/headset route helpers used by the audio enhancer.
object AudioRouteHelper {

  // While the room route is active in normal mode, turns the speakerphone on,
  // unless a wired or USB headset input is present, in which case the speaker
  // route is released.
  fun applySpeakerRoute(am: AudioManager) {
    try {
      if (!AudioEnhancerModule.speakerphoneRoute || !AudioEnhancerModule.roomRouteActive ||
        am.mode != AudioManager.MODE_NORMAL
      ) {
        return
      }
      var externalMic = false
      // Only input devices are checked. A wired or USB headset microphone takes precedence over
      // the speaker.
      for (device in am.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
        when (device.type) {
          AudioDeviceInfo.TYPE_WIRED_HEADSET,
          AudioDeviceInfo.TYPE_USB_HEADSET,
          AudioDeviceInfo.TYPE_USB_DEVICE -> {
            externalMic = true
            break
          }
        }
      }
      if (externalMic) {
        if (am.isSpeakerphoneOn) {
          am.isSpeakerphoneOn = false
          // clearCommunicationDevice exists only from API 31. A failure there still lets the
          // release be logged.
          if (Build.VERSION.SDK_INT >= 31) {
            try { am.clearCommunicationDevice() } catch (_: Exception) {}
          }
          Log.i("AppAudio", "speaker route: released (wired/USB headset mic)")
        }
        return
      }
      if (!am.isSpeakerphoneOn) {
        am.isSpeakerphoneOn = true
        Log.i("AppAudio", "speaker route: setSpeakerphoneOn(true)")
      }
    } catch (e: Exception) {
      Log.w("AppAudio", "speaker route failed: ${e.message}")
    }
  }

  // Restores normal audio mode, turns the speakerphone off and switches the
  // vendor echo/noise processing parameters off.
  fun resetAudioProcessing(context: Context) {
    try {
      val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
      // The mode is written only when it differs from MODE_NORMAL.
      if (am.mode != AudioManager.MODE_NORMAL) am.mode = AudioManager.MODE_NORMAL
      am.isSpeakerphoneOn = false
      if (Build.VERSION.SDK_INT >= 31) {
        try { am.clearCommunicationDevice() } catch (_: Exception) {}
      }
      // Each parameter is set on its own, so one rejected key does not stop the others.
      for (param in listOf("echo_cancellation=off", "noise_suppression=off", "tx_noise_suppression=off")) {
        try { am.setParameters(param) } catch (_: Exception) {}
      }
    } catch (_: Exception) {
      // Best-effort reset.
    }
  }
}
