/*
 * Promise methods run their bodies through Promise.parallel and resolve with a path or a status
 * string; pause, resume, seek, volume and speed hand supplier objects to settle. The recorder and
 * the player live in volatile fields, and releaseRecorder and releasePlayer release them and
 * cancel their timers. recordTimer and playTimer re-post themselves through recordTick and
 * playTick every subscriptionMs, and each chain ends once the field it reads is null.
 * startRecorder must come before pausing, resuming or stopping a recording, and startPlayer must
 * come before the player calls, or checkNotNull throws.
 */
package com.jalderix.nitro.audiorecorderplayer

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.media.PlaybackParams
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.annotation.Keep
import com.jalderix.nitro.NitroModules
import com.jalderix.nitro.core.Promise
import com.facebook.proguard.annotations.DoNotStrip
import kotlin.math.log10

/**
 * The AudioRecorderPlayer HybridObject: MediaRecorder for recording, MediaPlayer for playback. The
 * record-back and play-back ticks run on the main looper every subscription duration.
 */
@DoNotStrip
@Keep
class HybridAudioRecorderPlayer : HybridAudioRecorderPlayerSpec() {
  /**
   * Every timer post and completion callback goes through this handler, so the ticks and
   * onPlaybackEnd run on the main thread.
   */
  private val handler = Handler(Looper.getMainLooper())
  @Volatile private var recorder: MediaRecorder? = null
  @Volatile private var mediaPlayer: MediaPlayer? = null
  @Volatile private var recordPath = ""
  @Volatile private var meteringEnabled = false
  /**
   * Tick period in milliseconds, 500 until setSubscriptionDuration changes it.
   */
  @Volatile private var subscriptionMs = 500L
  /**
   * Kept across players: startPlayer applies it to each new one.
   */
  @Volatile private var volume = 1.0
  // Time recorded before the current run, and when the current run started.
  @Volatile private var recordedMs = 0L
  /**
   * Taken from uptimeMillis, which stops during deep sleep.
   */
  @Volatile private var runStartMs = 0L
  @Volatile private var recordBackListener: ((RecordBackType) -> Unit)? = null
  @Volatile private var playBackListener: ((PlayBackType) -> Unit)? = null
  @Volatile private var playbackEndListener: ((PlaybackEndType) -> Unit)? = null
  /**
   * One instance each, so removeCallbacks cancels exactly what handler.post queued.
   */
  private val recordTimer = HybridAudioRecorderPlayerTask(this, 1)
  private val playTimer = HybridAudioRecorderPlayerTask(this, 6)

  @Suppress("UNCHECKED_CAST")
  private fun settle(body: Function0<*>): Promise<String> = Promise.parallel(body) as Promise<String>

  override fun startRecorder(path: String, audioSet: AudioSet, meteringEnabled: Boolean?): Promise<String> = Promise.parallel {
    // Any running recorder is stopped and released first, and its path is then replaced.
    releaseRecorder()
    val mr = MediaRecorder()
    // MediaRecorder needs the source, then the format, then the encoder, then the settings, output
    // file, prepare and start in this order; null enum fields fall back to MIC, MPEG_4 and AAC.
    mr.setAudioSource(audioSet.AudioSourceAndroid?.value ?: MediaRecorder.AudioSource.MIC)
    mr.setOutputFormat(audioSet.OutputFormatAndroid?.value ?: MediaRecorder.OutputFormat.MPEG_4)
    mr.setAudioEncoder(audioSet.AudioEncoderAndroid?.value ?: MediaRecorder.AudioEncoder.AAC)
    // Doubles from JS are truncated, so 128000.9 becomes 128000; null fields keep MediaRecorder's
    // defaults.
    audioSet.AudioEncodingBitRateAndroid?.let { mr.setAudioEncodingBitRate(it.toInt()) }
    audioSet.AudioSamplingRateAndroid?.let { mr.setAudioSamplingRate(it.toInt()) }
    audioSet.AudioChannelsAndroid?.let { mr.setAudioChannels(it.toInt()) }
    mr.setOutputFile(path)
    mr.prepare()
    mr.start()
    // Stored only after start succeeds; a throw from prepare or start leaves recorder null.
    recorder = mr
    recordPath = path
    this.meteringEnabled = meteringEnabled == true
    recordedMs = 0
    runStartMs = SystemClock.uptimeMillis()
    handler.post(recordTimer)
    path
  }

  override fun stopRecorder(): Promise<String> = Promise.parallel {
    // Throws IllegalStateException when nothing is recording.
    check(recorder != null) { "Recorder is not running" }
    releaseRecorder()
    recordPath
  }

  override fun pauseRecorder(): Promise<String> = settle(HybridAudioRecorderPlayerSupplier(this, 0))

  override fun resumeRecorder(): Promise<String> = settle(HybridAudioRecorderPlayerSupplier(this, 1))

  fun pauseRecording(): String {
    val mr = checkNotNull(recorder) { "Recorder is not running" }
    mr.pause()
    stopRecordTimer()
    // Adds this run to recordedMs: a run started at 10000 and paused at 13500 adds 3500.
    recordedMs += SystemClock.uptimeMillis() - runStartMs
    return "Recorder paused"
  }

  fun resumeRecording(): String {
    val mr = checkNotNull(recorder) { "Recorder is not running" }
    mr.resume()
    // A new run starts here, and recordedMs keeps the time recorded before the pause.
    runStartMs = SystemClock.uptimeMillis()
    handler.post(recordTimer)
    return "Recorder resumed"
  }

  /** Record-back tick: elapsed time (ms; recordSecs in seconds) and, when asked for, the level in dBFS. */
  fun recordTick() {
    // Null once the recorder is released, which ends the tick chain because nothing re-posts the
    // timer.
    val mr = recorder ?: return
    // Example: 3500 ms from earlier runs plus 1200 ms in this run gives 4700 ms, and recordSecs
    // 4.7.
    val elapsed = (recordedMs + SystemClock.uptimeMillis() - runStartMs).toDouble()
    val metering = if (meteringEnabled) {
      val amplitude = mr.maxAmplitude
      // maxAmplitude is the 16-bit peak since the last call: 32767 gives 0 dBFS and 3277 about
      // -20. Zero, which the first call returns, is floored at -160 instead of negative infinity.
      if (amplitude > 0) 20 * log10(amplitude / 32767.0) else -160.0
    } else null
    recordBackListener?.invoke(RecordBackType(true, elapsed, metering, elapsed / 1000))
    handler.postDelayed(recordTimer, subscriptionMs)
  }

  fun stopRecordTimer() {
    handler.removeCallbacks(recordTimer)
  }

  fun releaseRecorder() {
    // The timer is removed first, and recorder is nulled before stop, so a tick that still runs
    // returns early.
    stopRecordTimer()
    val mr = recorder ?: return
    recorder = null
    try {
      // stop can throw when too little was recorded; the finally block still releases the
      // recorder, and the field is already null.
      mr.stop()
    } finally {
      mr.release()
    }
  }

  override fun addRecordBackListener(callback: (recordingMeta: RecordBackType) -> Unit) {
    // Only one listener is kept; a later add replaces it.
    recordBackListener = callback
  }

  override fun removeRecordBackListener() {
    recordBackListener = null
  }

  override fun startPlayer(uri: String, httpHeaders: Map<String, String>): Promise<String> = Promise.parallel {
    releasePlayer()
    val mp = MediaPlayer()
    // httpHeaders go with the request when the URI is remote.
    mp.setDataSource(NitroModules.applicationContext, Uri.parse(uri), httpHeaders)
    // Completion is posted together with its player, so onPlaybackEnd can drop an end from a
    // player that was already replaced.
    mp.setOnCompletionListener { handler.post(HybridAudioRecorderPlayerArgTask(this, it, 0)) }
    // prepare is synchronous: this thread waits until the source is ready, including over the
    // network.
    mp.prepare()
    mp.setVolume(volume.toFloat(), volume.toFloat())
    mp.start()
    mediaPlayer = mp
    handler.post(HybridAudioRecorderPlayerTask(this, 0))
    uri
  }

  override fun stopPlayer(): Promise<String> = Promise.parallel {
    // Resolves even when no player exists.
    releasePlayer()
    "Player stopped"
  }

  override fun pausePlayer(): Promise<String> = settle(HybridAudioRecorderPlayerSupplier(this, 2))

  override fun resumePlayer(): Promise<String> = settle(HybridAudioRecorderPlayerSupplier(this, 3))

  override fun seekToPlayer(time: Double): Promise<String> = settle(HybridAudioRecorderPlayerAmountSupplier(this, time, 0))

  override fun setVolume(volume: Double): Promise<String> = settle(HybridAudioRecorderPlayerAmountSupplier(this, volume, 1))

  override fun setPlaybackSpeed(playbackSpeed: Double): Promise<String> = settle(HybridAudioRecorderPlayerAmountSupplier(playbackSpeed, this))

  fun pausePlayback(): String {
    checkNotNull(mediaPlayer) { "Player is not running" }.pause()
    stopPlayTimer()
    return "Player paused"
  }

  fun resumePlayback(): String {
    // Calling start on a paused MediaPlayer continues from the paused position.
    checkNotNull(mediaPlayer) { "Player is not running" }.start()
    handler.post(HybridAudioRecorderPlayerTask(this, 0))
    return "Player resumed"
  }

  fun seekPlayback(ms: Double): String {
    // Milliseconds, truncated: 1500.9 seeks to 1500.
    checkNotNull(mediaPlayer) { "Player is not running" }.seekTo(ms.toInt())
    return "Seeked to $ms"
  }

  fun applyVolume(value: Double): String {
    // Stored even when no player exists, for the next startPlayer; playTick's first PlayBackType
    // field is true only when this value is exactly 0.0.
    volume = value
    mediaPlayer?.setVolume(value.toFloat(), value.toFloat())
    return "Volume set to $value"
  }

  fun applySpeed(speed: Double): String {
    checkNotNull(mediaPlayer) { "Player is not running" }.playbackParams = PlaybackParams().setSpeed(speed.toFloat())
    return "Playback speed set to $speed"
  }

  fun startPlayTimer() {
    // Removing first keeps at most one playTimer pending, so repeated starts do not double the
    // tick rate.
    handler.removeCallbacks(playTimer)
    handler.post(playTimer)
  }

  /** Play-back tick: position and duration in ms. */
  fun playTick() {
    val mp = mediaPlayer ?: return
    // Duration and position are MediaPlayer's milliseconds; duration is -1 when it is unknown, as
    // for some streams.
    playBackListener?.invoke(PlayBackType(volume == 0.0, mp.duration.toDouble(), mp.currentPosition.toDouble()))
    handler.postDelayed(playTimer, subscriptionMs)
  }

  fun stopPlayTimer() {
    handler.removeCallbacks(playTimer)
  }

  /** Runs on the main looper when the player reaches the end. */
  fun onPlaybackEnd(mp: MediaPlayer) {
    // Compared by reference with the current player, so completions from released players are
    // ignored.
    if (mp != mediaPlayer) return
    stopPlayTimer()
    val duration = mp.duration.toDouble()
    // Both fields get the duration: a 12-second clip sends 12000.0 twice.
    playbackEndListener?.invoke(PlaybackEndType(duration, duration))
  }

  fun releasePlayer() {
    stopPlayTimer()
    val mp = mediaPlayer ?: return
    // Nulled before release, so a tick running afterwards sees no player.
    mediaPlayer = null
    mp.release()
  }

  override fun addPlayBackListener(callback: (playbackMeta: PlayBackType) -> Unit) {
    playBackListener = callback
  }

  override fun addPlaybackEndListener(callback: (playbackEndMeta: PlaybackEndType) -> Unit) {
    playbackEndListener = callback
  }

  override fun removePlayBackListener() {
    playBackListener = null
  }

  override fun removePlaybackEndListener() {
    playbackEndListener = null
  }

  override fun setSubscriptionDuration(sec: Double) {
    // 0.25 s gives 250 ms; fractions under 1 ms give 0, and the ticks then re-post with no delay.
    subscriptionMs = (sec * 1000).toLong()
  }

  override fun mmss(seconds: Double): String {
    val s = seconds.toLong()
    // Minutes are not capped at 59: 3725.9 gives 62:05.
    return "%02d:%02d".format(s / 60, s % 60)
  }

  override fun mmssss(milisecond: Double): String {
    val ms = milisecond.toLong()
    // Minutes, seconds and hundredths: 65432 gives 01:05:43.
    return "%02d:%02d:%02d".format(ms / 60000, ms / 1000 % 60, ms / 10 % 100)
  }
}
