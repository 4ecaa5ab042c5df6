package volume

import android.media.AudioDeviceInfo
import android.media.AudioManager

// Volume steps to decibels.
object VolumeDbConverter {
  /** Level in dB of a media (STREAM_MUSIC) volume step on the built-in speaker. */
  @JvmStatic
  fun streamVolumeDb(am: AudioManager, index: Int): Float =
    am.getStreamVolumeDb(AudioManager.STREAM_MUSIC, index, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
}
