package com.brateren.zulalive

import android.util.Log
import com.dorvitix.reactnative.audio.processing.AudioProcessorInterface
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * RNNoise noise suppression as a LiveKit capture processor (the strong tier, and the fallback
 * when DTLN or DeepFilterNet is off). The native engine takes 480-frame (10 ms) buffers at
 * 48 kHz; [setIntensity] mixes the denoised frame with the dry one. Once disabled, the processor
 * stays off for the rest of the process.
 */
object RNNoiseProcessor : AudioProcessorInterface {
    /** Switched on by the noise level; the capture chain reads it for the fallback. */
    @JvmField @Volatile var enabled = false

    @Volatile var disabled = false

    private var engineHandle = 0L
    private var sampleRate = 48000
    @Volatile private var wet = 1f
    private val dry = FloatArray(480)

    override fun getName(): String = "RNNoise"

    override fun isEnabled(): Boolean = enabled && !disabled && engineHandle != 0L

    override fun initializeAudioProcessing(sampleRateHz: Int, numChannels: Int) {
        sampleRate = sampleRateHz
    }

    override fun resetAudioProcessing(newRate: Int) {
        sampleRate = newRate
    }

    fun setEnabled(value: Boolean) {
        enabled = value
        if (value && !disabled && engineHandle == 0L) engineHandle = createEngine()
    }

    /** Share of the denoised signal, 0..1. */
    fun setIntensity(value: Float) {
        wet = value.coerceIn(0f, 1f)
    }

    override fun processAudio(numBands: Int, numFrames: Int, buffer: ByteBuffer) {
        if (!isEnabled()) return
        if (sampleRate != 48000 || numFrames != 480 || !buffer.isDirect) {
            disable("capture rate $sampleRate / frames $numFrames unsupported")
            return
        }
        val samples = buffer.duplicate().order(ByteOrder.nativeOrder()).apply { clear() }.asFloatBuffer()
        val mix = wet
        for (i in 0 until numFrames) dry[i] = samples.get(i)
        try {
            if (nativeProcess(engineHandle, buffer, numFrames) == 0) {
                disable("frame rejected by the library")
                return
            }
        } catch (e: Throwable) {
            disable("exception: $e")
            return
        }
        if (mix < 1f) {
            for (i in 0 until numFrames) samples.put(i, mix * samples.get(i) + (1f - mix) * dry[i])
        }
    }

    private fun createEngine(): Long =
        try {
            System.loadLibrary("rnnoise_jni")
            nativeCreate()
        } catch (e: Throwable) {
            disable("engine start failed: $e")
            0L
        }

    private fun disable(reason: String) {
        if (disabled) return
        disabled = true
        Log.e("RNNoise", "disabled \u2014 $reason")
    }

    private external fun nativeCreate(): Long

    private external fun nativeProcess(handle: Long, buffer: ByteBuffer, frameCount: Int): Int
}
