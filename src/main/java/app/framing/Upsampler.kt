/*
 * Each process() call triples the block length and passes it through one FftFilter. That filter's
 * history runs across calls, so blocks must arrive in signal order.
 */
package app.framing

import app.filter.FftFilter
import app.media.AudioChain

// Turns 16 kHz blocks into 48 kHz samples: each input sample is held for three outputs (hold)
// or followed by two zeros, then the images above 7.5 kHz are filtered off by an FFT of
// 2^fftBits points.
class Upsampler(fftBits: Int, private val hold: Boolean) {
    val filter = FftFilter(AudioChain.makeFilterKernel(48_000), 1 shl fftBits)
    // Delay from input to output, in 48 kHz samples.
    val latency = filter.delay + if (hold) 1 else 0

    fun process(input: FloatArray): FloatArray {
        val up = FloatArray(input.size * 3)
        // Input [a, b] becomes [a, a, a, b, b, b] when holding, or [3a, 0, 0, 3b, 0, 0] otherwise.
        for (i in input.indices) {
            if (hold) {
                // Holding makes a box of three samples centred one sample later, which accounts
                // for the extra 1 in latency.
                up.fill(input[i], 3 * i, 3 * i + 3)
            } else {
                // Zero insertion leaves a third of the level; the gain of 3 restores it.
                up[3 * i] = input[i] * 3f
            }
        }
        return filter.filter(up)
    }
}
