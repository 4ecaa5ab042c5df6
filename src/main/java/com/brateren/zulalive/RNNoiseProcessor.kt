/*
 * Feeds LiveKit capture buffers to an RNNoise Denoiser in place: RNNoiseBase checks the format,
 * wraps the bytes as floats, and disables itself on any mismatch or throw, while RNNoiseProcessor
 * adds a dry/wet mix around the engine call.
 */
package com.brateren.zulalive

import android.util.Log
import com.dorvitix.reactnative.audio.processing.AudioProcessorInterface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import rnnoise.Denoiser

/**
 * RNNoise noise suppression as a LiveKit capture processor (the strong tier, and the fallback
 * when DTLN or DeepFilterNet is off). The engine takes 480-frame (10 ms) buffers at 48 kHz and
 * gives them back one frame late, so [setIntensity] mixes the denoised frame with the dry frame
 * before it. Once disabled, the processor stays off for the rest of the process.
 */
object RNNoiseProcessor : RNNoiseBase("RNNoise", "disabled") {
    @Volatile private var wet = 1f
    /**
     * Two frames of dry input: 0..479 holds the previous frame and 480..959 the current one, and
     * both start as silence.
     */
    private val dry = FloatArray(960)

    /** Share of the denoised signal, 0..1. */
    fun setIntensity(value: Float) {
        wet = value.coerceIn(0f, 1f)
    }

    override fun denoise(samples: FloatBuffer) {
        // Read once, so a setIntensity call during the frame cannot change the mix halfway
        // through.
        val mix = wet
        System.arraycopy(dry, 480, dry, 0, 480)
        for (i in 0 until 480) dry[480 + i] = samples.get(i)
        super.denoise(samples)
        if (mix < 1f) {
            // Mixes with the previous dry frame to match the engine's delay: with wet at 0.7, each
            // sample becomes 0.7 times the denoised value plus 0.3 times the dry value.
            for (i in 0 until 480) samples.put(i, mix * samples.get(i) + (1f - mix) * dry[i])
        }
    }
}

/** The engine lines both RNNoise processors share: the 48 kHz / 480-frame rule and disabling. */
abstract class RNNoiseBase(private val processorName: String, private val disabledLog: String) : AudioProcessorInterface {
    /** Switched on by the noise level; the capture chain reads it for the fallback. */
    @JvmField @Volatile var enabled = false

    @Volatile var disabled = false

    private val engine = Denoiser()
    private var sampleRate = 48000

    override fun getName(): String = processorName

    override fun isEnabled(): Boolean = enabled && !disabled

    override fun initializeAudioProcessing(sampleRateHz: Int, numChannels: Int) {
        sampleRate = sampleRateHz
    }

    override fun resetAudioProcessing(newRate: Int) {
        sampleRate = newRate
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    override fun processAudio(numBands: Int, numFrames: Int, buffer: ByteBuffer) {
        if (!isEnabled()) return
        // A heap buffer, or any rate or frame count other than 48000 and 480, disables the
        // processor rather than skipping the buffer.
        if (sampleRate != 48000 || numFrames != 480 || !buffer.isDirect) {
            disable("capture rate $sampleRate / frames $numFrames unsupported")
            return
        }
        try {
            // The duplicate leaves the caller's position and byte order alone while sharing its
            // bytes, so the denoised floats land in the capture buffer.
            denoise(buffer.duplicate().order(ByteOrder.nativeOrder()).apply { clear() }.asFloatBuffer())
        } catch (e: Throwable) {
            disable("exception: $e")
        }
    }

    protected open fun denoise(samples: FloatBuffer) = engine.process(samples)

    /**
     * Returns early once disabled, so only the first reason is logged.
     */
    private fun disable(reason: String) {
        if (disabled) return
        disabled = true
        Log.e("RNNoise", "$disabledLog \u2014 $reason")
    }
}
