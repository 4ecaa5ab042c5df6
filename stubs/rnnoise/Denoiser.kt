// Stand-in for the native RNNoise engine (the rnnoise_jni library behind the RNNoise processors),
// which is not available on the JVM. It lowers stationary noise in 10 ms frames (480 samples at
// 48 kHz, 16-bit scale) in place: each frame, with the one before it, goes through a 960-point
// sine-windowed DFT; per bin, the noise floor tracks the lowest smoothed power among the nearby bins
// (a tone or a voice harmonic stands above it), a smoothed gain keeps what stands above the floor,
// and the blocks overlap-add back, one frame (10 ms) late.
package rnnoise

import java.nio.FloatBuffer
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Real RNNoise gets its gains from a trained recurrent neural network; this stub has no model and
 * derives per-bin gains from a tracked spectral noise floor alone, so the audio it returns will
 * differ from the native engine's.
 */
class Denoiser {
    private val window = FloatArray(N) { sin(PI * (it + 0.5) / N).toFloat() }
    private val cosT = FloatArray(N) { cos(2 * PI * it / N).toFloat() }
    private val sinT = FloatArray(N) { sin(2 * PI * it / N).toFloat() }
    private val input = FloatArray(N)
    private val tail = FloatArray(HOP)
    private val re = FloatArray(BINS)
    private val im = FloatArray(BINS)
    private val power = FloatArray(BINS)
    private val noise = FloatArray(BINS)
    private val gain = FloatArray(BINS) { 1f }

    /** Denoises the first 480 samples of [frame] in place. */
    fun process(frame: FloatBuffer) {
        System.arraycopy(input, HOP, input, 0, HOP)
        for (i in 0 until HOP) input[HOP + i] = frame.get(i)
        for (k in 0 until BINS) {
            var r = 0f
            var m = 0f
            var j = 0
            for (n in 0 until N) {
                val x = input[n] * window[n]
                r += x * cosT[j]
                m -= x * sinT[j]
                j += k
                if (j >= N) j -= N
            }
            re[k] = r
            im[k] = m
            power[k] = 0.7f * power[k] + 0.3f * (r * r + m * m)
        }
        for (k in 0 until BINS) {
            var floor = power[k]
            for (j in max(0, k - 4)..min(BINS - 1, k + 4)) floor = min(floor, power[j])
            noise[k] += (if (floor < noise[k]) 0.5f else 0.1f) * (floor - noise[k])
            gain[k] = 0.5f * gain[k] + 0.5f * max(0.1f, 1f - 4f * noise[k] / max(power[k], 1e-9f))
            val scale = gain[k] * (if (k == 0 || k == HOP) 1f else 2f) / N
            re[k] *= scale
            im[k] *= scale
        }
        for (n in 0 until N) {
            var y = 0f
            var j = 0
            for (k in 0 until BINS) {
                y += re[k] * cosT[j] - im[k] * sinT[j]
                j += n
                if (j >= N) j -= N
            }
            y *= window[n]
            if (n < HOP) frame.put(n, tail[n] + y) else tail[n - HOP] = y
        }
    }

    private companion object {
        const val N = 960
        const val HOP = 480
        const val BINS = HOP + 1
    }
}
