/*
 * Converts blocks of samples at inputRate to 16 kHz, keeping its position between calls so that
 * consecutive blocks join up. Exact multiples of 16 kHz are low-pass filtered and then decimated;
 * other rates take the sample at the truncated fractional position.
 */
package app.media

import app.filter.FftFilter

class Resampler(val inputRate: Int) {
    val decimFactor = inputRate / 16000
    val downsampler = if (decimFactor > 1) FftFilter(AudioChain.makeFilterKernel(inputRate)) else null
    var fractionalPos = 0.0
    var decimationPhase = 0
    val latencySamples: Int = (48000 / inputRate) * (downsampler?.delay ?: 0)

    fun resample(input: FloatArray): FloatArray {
        if (inputRate == 16000) return input.copyOf()
        if (inputRate % 16000 != 0) {
            val step = inputRate.toDouble() / 16000.0
            val out = mutableListOf<Float>()
            // Any overshoot past the block end carries into the next call.
            while (fractionalPos < input.size) {
                out.add(input[fractionalPos.toInt()])
                fractionalPos += step
            }
            fractionalPos -= input.size
            return out.toFloatArray()
        }
        val filtered = downsampler!!.filter(input)
        val outSize = (filtered.size + decimationPhase) / decimFactor + 1
        val out = FloatArray(outSize)
        var outIdx = 0
        for (x in filtered) {
            // At 48000 Hz decimFactor is 3, so every third filtered sample is kept, counted across
            // calls.
            if (decimationPhase == 0) out[outIdx++] = x
            decimationPhase = (decimationPhase + 1) % decimFactor
        }
        return out.copyOf(outIdx)
    }
}
