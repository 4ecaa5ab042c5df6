package com.brateren.zulalive

import android.util.Log
import com.dorvitix.reactnative.audio.processing.AudioProcessorInterface
import java.nio.ByteBuffer

/**
 * Classic RNNoise (the light noise tier) as a LiveKit capture processor: the native engine
 * denoises 480-frame (10 ms) buffers at 48 kHz in place. Once disabled, it stays off for the
 * rest of the process.
 */
object RNNoiseClassicProcessor : AudioProcessorInterface {
    @Volatile private var enabled = false
    @Volatile private var disabled = false
    private var engineHandle = 0L
    private var sampleRate = 48000

    override fun getName(): String = "RNNoiseClassic"

    override fun isEnabled(): Boolean = enabled && !disabled && engineHandle != 0L

    override fun initializeAudioProcessing(sampleRateHz: Int, numChannels: Int) {
        sampleRate = sampleRateHz
    }

    override fun resetAudioProcessing(newRate: Int) {
        sampleRate = newRate
    }

    fun setEnabled(value: Boolean) {
        enabled = value
        if (value && !disabled && engineHandle == 0L) {
            engineHandle =
                try {
                    System.loadLibrary("rnnoise_jni")
                    nativeCreate()
                } catch (e: Throwable) {
                    disable("engine start failed: $e")
                    0L
                }
        }
    }

    override fun processAudio(numBands: Int, numFrames: Int, buffer: ByteBuffer) {
        if (!isEnabled()) return
        if (sampleRate != 48000 || numFrames != 480 || !buffer.isDirect) {
            disable("capture rate $sampleRate / frames $numFrames unsupported")
            return
        }
        try {
            if (nativeProcess(engineHandle, buffer, numFrames) == 0) disable("frame rejected by the library")
        } catch (e: Throwable) {
            disable("exception: $e")
        }
    }

    private fun disable(reason: String) {
        if (disabled) return
        disabled = true
        Log.e("RNNoise", "classic disabled \u2014 $reason")
    }

    private external fun nativeCreate(): Long

    private external fun nativeProcess(handle: Long, buffer: ByteBuffer, frameCount: Int): Int
}
