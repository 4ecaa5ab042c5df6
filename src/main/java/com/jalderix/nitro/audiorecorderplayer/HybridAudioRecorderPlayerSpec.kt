/*
 * Abstract base for a Kotlin AudioRecorderPlayer: subclasses implement recording, playback,
 * listener and time-format methods, most of which return a Promise of String. Construction creates
 * a HybridData handle and passes it to HybridObject. Any later handle given to updateNative is
 * stored here before it reaches the parent, so the two stay in step. The private _cxx methods take
 * the callback interfaces and pass them on to the public listener methods.
 */
package com.jalderix.nitro.audiorecorderplayer

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.jalderix.nitro.core.HybridObject
import com.jalderix.nitro.core.Promise
import com.facebook.proguard.annotations.DoNotStrip

/**
 * A Kotlin class representing the AudioRecorderPlayer HybridObject.
 * Implement this abstract class to create Kotlin-based instances of AudioRecorderPlayer.
 */
@DoNotStrip
@Keep
abstract class HybridAudioRecorderPlayerSpec: HybridObject() {
  companion object {
    private const val TAG = "HybridAudioRecorderPlayerSpec"
  }

  @DoNotStrip
  private var mHybridData: HybridData = initHybrid()

  /**
   * Gives the parent the initial handle during construction, so it holds one from the start.
   */
  init {
    super.updateNative(mHybridData)
  }

  override fun updateNative(hybridData: HybridData) {
    // The handle is stored before the parent call, so this field always matches what the parent
    // last received.
    mHybridData = hybridData
    super.updateNative(hybridData)
  }

  // Methods
  @DoNotStrip
  @Keep
  abstract fun startRecorder(path: String, audioSet: AudioSet, meteringEnabled: Boolean?): Promise<String>
  @DoNotStrip
  @Keep
  abstract fun stopRecorder(): Promise<String>
  @DoNotStrip
  @Keep
  abstract fun pauseRecorder(): Promise<String>
  @DoNotStrip
  @Keep
  abstract fun resumeRecorder(): Promise<String>
  /**
   * Unlike its neighbours, this method has no DoNotStrip or Keep; it is reached through
   * addRecordBackListener_cxx below.
   */
  abstract fun addRecordBackListener(callback: (recordingMeta: RecordBackType) -> Unit): Unit
  @DoNotStrip
  @Keep
  abstract fun removeRecordBackListener(): Unit
  @DoNotStrip
  @Keep
  abstract fun startPlayer(uri: String, httpHeaders: Map<String, String>): Promise<String>
  @DoNotStrip
  @Keep
  abstract fun stopPlayer(): Promise<String>
  @DoNotStrip
  @Keep
  abstract fun pausePlayer(): Promise<String>
  @DoNotStrip
  @Keep
  abstract fun resumePlayer(): Promise<String>
  @DoNotStrip
  @Keep
  abstract fun seekToPlayer(time: Double): Promise<String>
  @DoNotStrip
  @Keep
  abstract fun setVolume(volume: Double): Promise<String>
  @DoNotStrip
  @Keep
  abstract fun setPlaybackSpeed(playbackSpeed: Double): Promise<String>
  abstract fun addPlayBackListener(callback: (playbackMeta: PlayBackType) -> Unit): Unit
  abstract fun addPlaybackEndListener(callback: (playbackEndMeta: PlaybackEndType) -> Unit): Unit
  @DoNotStrip
  @Keep
  abstract fun removePlayBackListener(): Unit
  @DoNotStrip
  @Keep
  abstract fun removePlaybackEndListener(): Unit
  @DoNotStrip
  @Keep
  abstract fun setSubscriptionDuration(sec: Double): Unit
  @DoNotStrip
  @Keep
  abstract fun mmss(seconds: Double): String
  @DoNotStrip
  @Keep
  abstract fun mmssss(milisecond: Double): String

  // Native on a device; on the JVM the stand-in handle takes its place.
  private fun initHybrid(): HybridData = HybridData()

  /**
   * DoNotStrip and Keep preserve this method's name through shrinking, so it can still be looked
   * up by name. It only forwards the callback to the public listener method.
   */
  @DoNotStrip
  @Keep
  private fun addRecordBackListener_cxx(callback: Func_void_RecordBackType) {
    this.addRecordBackListener(callback)
  }
  @DoNotStrip
  @Keep
  private fun addPlayBackListener_cxx(callback: Func_void_PlayBackType) {
    this.addPlayBackListener(callback)
  }
  @DoNotStrip
  @Keep
  private fun addPlaybackEndListener_cxx(callback: Func_void_PlaybackEndType) {
    this.addPlaybackEndListener(callback)
  }
}
