package com.jalderix.nitro.audiorecorderplayer

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.jalderix.nitro.core.HybridObject
import com.jalderix.nitro.core.Promise
import q4.a_2

/**
 * A Kotlin class representing the AudioRecorderPlayer HybridObject.
 * Implement this abstract class to create Kotlin-based instances of AudioRecorderPlayer.
 */
@a_2
@Keep
abstract class HybridAudioRecorderPlayerSpec: HybridObject() {
  companion object {
    private const val TAG = "HybridAudioRecorderPlayerSpec"
  }

  /**
   * Created by the native side during construction and replaced whenever updateNative is called.
   */
  @a_2
  private var mHybridData: HybridData = initHybrid()

  /**
   * Runs after the property initializer, so mHybridData is already set when handed to the base
   * class.
   */
  init {
    super.updateNative(mHybridData)
  }

  /**
   * Keeps the local reference in step with the base class so both point at the same native object.
   */
  override fun updateNative(hybridData: HybridData) {
    mHybridData = hybridData
    super.updateNative(hybridData)
  }

  // Methods
  @a_2
  @Keep
  abstract fun startRecorder(path: String, audioSet: AudioSet, meteringEnabled: Boolean?): Promise<String>
  @a_2
  @Keep
  abstract fun stopRecorder(): Promise<String>
  @a_2
  @Keep
  abstract fun pauseRecorder(): Promise<String>
  @a_2
  @Keep
  abstract fun resumeRecorder(): Promise<String>
  /**
   * The native side registers listeners through addRecordBackListener_cxx below, not through this
   * method.
   */
  abstract fun addRecordBackListener(callback: (recordingMeta: RecordBackType) -> Unit): Unit
  @a_2
  @Keep
  abstract fun removeRecordBackListener(): Unit
  @a_2
  @Keep
  abstract fun startPlayer(uri: String, httpHeaders: Map<String, String>): Promise<String>
  @a_2
  @Keep
  abstract fun stopPlayer(): Promise<String>
  @a_2
  @Keep
  abstract fun pausePlayer(): Promise<String>
  @a_2
  @Keep
  abstract fun resumePlayer(): Promise<String>
  @a_2
  @Keep
  abstract fun seekToPlayer(time: Double): Promise<String>
  @a_2
  @Keep
  abstract fun setVolume(volume: Double): Promise<String>
  @a_2
  @Keep
  abstract fun setPlaybackSpeed(playbackSpeed: Double): Promise<String>
  abstract fun addPlayBackListener(callback: (playbackMeta: PlayBackType) -> Unit): Unit
  abstract fun addPlaybackEndListener(callback: (playbackEndMeta: PlaybackEndType) -> Unit): Unit
  @a_2
  @Keep
  abstract fun removePlayBackListener(): Unit
  @a_2
  @Keep
  abstract fun removePlaybackEndListener(): Unit
  @a_2
  @Keep
  abstract fun setSubscriptionDuration(sec: Double): Unit
  @a_2
  @Keep
  abstract fun mmss(seconds: Double): String
  @a_2
  @Keep
  abstract fun mmssss(milisecond: Double): String

  // Native on a device; on the JVM the stand-in handle takes its place.
  private fun initHybrid(): HybridData = HybridData()

  /**
   * A Func_void_RecordBackType is already a (RecordBackType) -> Unit, so it is passed through
   * unwrapped.
   */
  @a_2
  @Keep
  private fun addRecordBackListener_cxx(callback: Func_void_RecordBackType) {
    this.addRecordBackListener(callback)
  }
  @a_2
  @Keep
  private fun addPlayBackListener_cxx(callback: Func_void_PlayBackType) {
    this.addPlayBackListener(callback)
  }
  @a_2
  @Keep
  private fun addPlaybackEndListener_cxx(callback: Func_void_PlaybackEndType) {
    this.addPlaybackEndListener(callback)
  }
}
