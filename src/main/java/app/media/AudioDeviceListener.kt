/*
 * When the system reports audio devices added or removed, the enhancer re-detects the route from
 * the AudioManager and sends it; the device arrays themselves are ignored.
 */
package app.media

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import com.brateren.zulalive.AudioEnhancerModule

// Reports the current audio route whenever a device is added or removed.
internal class AudioDeviceListener(
  private val enhancer: AudioEnhancerModule,
  private val audioManager: AudioManager,
) : AudioDeviceCallback() {
  override fun onAudioDevicesAdded(addedDevices: Array<AudioDeviceInfo>) {
    enhancer.sendRouteEvent(enhancer.detectRoute(audioManager))
  }

  override fun onAudioDevicesRemoved(removedDevices: Array<AudioDeviceInfo>) {
    enhancer.sendRouteEvent(enhancer.detectRoute(audioManager))
  }
}
