package com.brateren.zulalive

import android.content.Context
import android.util.Log
import app.media.DebugSettings
import com.dorvitix.reactnative.audio.processing.AudioProcessorInterface
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * DeepFilterNet noise suppression as a LiveKit capture processor.
 *
 * Only direct 48 kHz buffers of 480 frames (10 ms) are processed. Once
 * disabled, the processor stays off for the rest of the process.
 */
object DeepFilterNs : AudioProcessorInterface {
  // MARK: Contract

  override fun getName(): String = "DeepFilterNs"

  override fun isEnabled(): Boolean = ready && !disabled && engineHandle != 0L

  override fun initializeAudioProcessing(sampleRateHz: Int, numChannels: Int) {
    sampleRate = sampleRateHz
  }

  override fun resetAudioProcessing(newRate: Int) {
    sampleRate = newRate
  }

  /**
   * Expects one float per frame starting at the buffer's first byte; numBands is not read.
   */
  override fun processAudio(numBands: Int, numFrames: Int, buffer: ByteBuffer) {
    if (!isEnabled()) return
    // 480 frames at 48 kHz is 10 ms, the only frame size the engine is built for. Any other shape
    // turns the processor off for good on its first occurrence.
    if (sampleRate != 48000 || numFrames != 480 || !buffer.isDirect) {
      if (!unsupportedWarned) {
        unsupportedWarned = true
        disable("capture rate $sampleRate / frames $numFrames unsupported")
      }
      return
    }
    // Read the same memory as native-endian floats.
    val bb: ByteBuffer = buffer.duplicate().order(ByteOrder.nativeOrder())
    // clear() on the duplicate reads from byte 0 regardless of the caller's position or limit, and
    // leaves the caller's buffer markers untouched.
    bb.clear()
    val samples = bb.asFloatBuffer()
    // A frame of pure zeros is left as it is.
    var hasSignal = false
    for (i in 0 until numFrames) {
      if (samples.get(i) != 0f) {
        hasSignal = true
        break
      }
    }
    if (!hasSignal) return
    val reduceStartNs = System.nanoTime()
    val status: Int
    try {
      // Serialized against the engine swap in restartEngine.
      status = synchronized(lock) {
        nativeProcess(engineHandle, buffer, numFrames)
      }
    } catch (e: Throwable) {
      disable("exception: $e")
      return
    }
    if (status < 0) {
      // Non-finite output: rebuild the engine on a separate thread, at most three times.
      if (restarting) return
      restarting = true
      ready = false
      val count = ++nonFiniteCount
      Log.w(
        "ZulaDeepFilter",
        "non-finite output \u2014 frame silenced, restarting engine ($count/3)"
      )
      // Three restarts are allowed. A fourth non-finite output disables instead, e.g. count 4 > 3.
      if (count > 3) {
        restarting = false
        disable("non-finite output $count times")
        return
      }
      // Building the engine may load the library and copy the model, so it runs off the audio
      // thread.
      Thread({ restartEngine() }, "deepfilter-restart").start()
      return
    }
    if (status == 0) {
      disable("frame rejected by the library")
      return
    }
    // Timing is judged over windows of 100 processed frames.
    val elapsedNs = System.nanoTime() - reduceStartNs
    totalNs += elapsedNs
    // One frame over 10 ms has missed its real-time slot.
    if (elapsedNs > 10_000_000L) lateFrames++
    frameCount++
    if (frameCount >= 100) {
      val averageNs = totalNs / frameCount
      // The average limit is 7 ms of each 10 ms slot. For example, 750 ms over 100 frames averages
      // 7.5 ms and disables.
      if (averageNs > 7_000_000L) {
        disable("too slow: ${averageNs / 1000} \u00b5s per 10 ms frame")
      } else if (windowCount > 0 && lateFrames >= 5) {
        disable("too slow: $lateFrames of 100 frames over 10 ms")
      } else if (DebugSettings.verbose) {
        Log.i(
          "ZulaDeepFilter",
          "load ${averageNs / 1000} \u00b5s per 10 ms frame, late=$lateFrames"
        )
      }
      totalNs = 0L
      frameCount = 0
      lateFrames = 0
      windowCount++
    }
  }

  // MARK: State

    /** The engine is built and may process frames. */
    @Volatile
    var ready: Boolean = false

    /** Set once; the processor stays off for the rest of the process. */
    @Volatile
    var disabled: Boolean = false

    /** Native engine handle; 0 = none. */
    @Volatile
    var engineHandle: Long = 0L

    /** An engine restart is in progress. */
    @Volatile
    var restarting: Boolean = false

    private var nonFiniteCount: Int = 0

    /** Used to load the native library and unpack the model. */
    var context: Context? = null

    private var libraryLoaded: Boolean = false

    var sampleRate: Int = 48000

    var totalNs: Long = 0L
    var frameCount: Int = 0
    var lateFrames: Int = 0
    var windowCount: Int = 0

    var unsupportedWarned: Boolean = false

    /** Serializes native processing against the engine swap. */
    private val lock = Any()

    /** Builds a new engine, swaps it in and frees the old one. */
    fun restartEngine() {
      // Built outside the lock so processing is not blocked during the build. Once the handle is
      // swapped under the lock, no nativeProcess can still be using the old handle when it is
      // freed.
      val newHandle = createEngine()
      val oldHandle = synchronized(lock) {
        val old = engineHandle
        engineHandle = newHandle
        old
      }
      if (oldHandle != 0L) {
        nativeFree(oldHandle)
      }
      // windowCount returns to 0, so the rebuilt engine gets the same first-window grace.
      if (newHandle != 0L) {
        totalNs = 0L
        frameCount = 0
        lateFrames = 0
        windowCount = 0
        ready = true
        Log.i("ZulaDeepFilter", "engine restarted")
      } else {
        disable("engine restart failed")
      }
      // Cleared on both the success and the failure path, so a later non-finite output can start
      // another attempt.
      restarting = false
    }

    /** Turns the processor off for good; only the first reason is logged. */
    fun disable(reason: String) {
      // Only the first call has any effect.
      if (disabled) return
      disabled = true
      Log.e("ZulaDeepFilter", "disabled \u2014 $reason (RNNoise runs until the app restarts)")
    }

  /**
   * Loads the native library, unpacks the model from the assets if needed and
   * creates an engine. Returns 0 on failure or an unexpected hop size.
   */
  fun createEngine(): Long {
    // Without a context no engine can be built, and the caller sees 0.
    val ctx = context ?: return 0L
    try {
      if (!libraryLoaded) {
        System.loadLibrary("deepfilter_jni")
        libraryLoaded = true
      }
      val model = File(File(ctx.filesDir, "deepfilter"), "DeepFilterNet3_onnx.tar.gz")
      if (!model.exists()) {
        model.parentFile?.mkdirs()
        // Copied to a temporary file first and renamed when complete.
        val part = File(model.path + ".part")
        ctx.assets.open("deepfilter/DeepFilterNet3_onnx.tgz.bin").use { input ->
          FileOutputStream(part).use { output ->
            input.copyTo(output, 8192)
          }
        }
        if (!part.renameTo(model)) {
          throw IllegalStateException("model copy failed")
        }
      }
      val handle = nativeCreate(model.path, 100f)
      val hop = if (handle != 0L) nativeFrameLength(handle) else 0
      Log.i("ZulaDeepFilter", "engine created (hop $hop)")
      // The engine's hop must match the 480-frame buffers processAudio accepts. A mismatched
      // engine is freed rather than returned.
      if (handle != 0L && hop != 480) {
        nativeFree(handle)
        Log.e("ZulaDeepFilter", "unexpected hop $hop")
        return 0L
      }
      return handle
    } catch (e: Throwable) {
      Log.e("ZulaDeepFilter", "engine start failed: $e")
      return 0L
    }
  }

  private external fun nativeCreate(modelPath: String, attenLimDb: Float): Long

  private external fun nativeFrameLength(handle: Long): Int

  private external fun nativeFree(handle: Long)

  private external fun nativeProcess(
    handle: Long,
    buffer: ByteBuffer,
    frameCount: Int
  ): Int

  private external fun nativeSetAttenLim(handle: Long, attenLimDb: Float)
}
