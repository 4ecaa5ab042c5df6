/*
 * An AudioDeviceCallback that reacts to any device being added or removed, sending the change by
 * kind to the owner's handler.
 */
package callbacks

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import app.media.AudioRouteHelper
import com.brateren.zulalive.AudioEnhancerModule

// Audio device callback shared by several owners; the kind decides what a device change does.
class HeadsetRouteCallback(private val owner: Any, private val kind: Int) : AudioDeviceCallback() {
  /**
   * The device lists are not read; additions and removals both lead to the same handler.
   */
  override fun onAudioDevicesAdded(addedDevices: Array<AudioDeviceInfo>) = onDevicesChanged()

  override fun onAudioDevicesRemoved(removedDevices: Array<AudioDeviceInfo>) = onDevicesChanged()

  private fun onDevicesChanged() {
    // Kinds other than 1 and 2 do nothing; the owner must match the cast for its kind.
    when (kind) {
      // A headset came or went: the room's speaker route is applied again.
      1 -> AudioRouteHelper.applySpeakerRoute(owner as AudioManager)
      // The output changed: the speaker cap only holds on the built-in speaker.
      2 -> (owner as AudioEnhancerModule).applyEffectiveRenderGain("device changed")
    }
  }
}
