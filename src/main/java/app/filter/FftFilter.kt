/*
 * The kernel's spectrum is computed once at construction and reused for every block. Each block
 * joins the last kernel.size - 1 input samples with up to fftSize - (kernel.size - 1) new ones,
 * multiplies the spectra and keeps only the part free of wrap-around. The history carries over
 * between calls, so reset() is needed before an unrelated signal.
 */
package app.filter

import app.media.AudioChain

// Streaming FIR filter computed by FFT (overlap-save). Each call filters the next samples of one
// continuous signal and returns as many samples as it was given.
class FftFilter(kernel: FloatArray, private val fftSize: Int = sizeFor(kernel.size)) {
    // Group delay of the symmetric kernel, in samples.
    val delay = (kernel.size - 1) / 2
    /**
     * The last kernel.size - 1 input samples, zero at first, which lead the next block.
     */
    private val history = FloatArray(kernel.size - 1)
    private val kernelRe = FloatArray(fftSize)
    private val kernelIm = FloatArray(fftSize)
    private val re = FloatArray(fftSize)
    private val im = FloatArray(fftSize)

    init {
        kernel.copyInto(kernelRe)
        AudioChain.fft(kernelRe, kernelIm, false)
    }

    fun filter(input: FloatArray): FloatArray {
        val out = FloatArray(input.size)
        val keep = history.size
        var pos = 0
        while (pos < input.size) {
            // New samples per block. With 101 taps, sizeFor gives 256, so keep is 100 and n is at
            // most 156; fftSize must exceed keep for a block to take any samples.
            val n = minOf(fftSize - keep, input.size - pos)
            history.copyInto(re)
            input.copyInto(re, keep, pos, pos + n)
            re.fill(0f, keep + n, fftSize)
            im.fill(0f)
            AudioChain.fft(re, im, false)
            // The complex product goes through r because the old re[k] is still needed for im[k].
            for (k in 0 until fftSize) {
                val r = re[k] * kernelRe[k] - im[k] * kernelIm[k]
                im[k] = re[k] * kernelIm[k] + im[k] * kernelRe[k]
                re[k] = r
            }
            AudioChain.fft(re, im, true)
            // The first keep outputs wrap around; the next n are the linear convolution.
            re.copyInto(out, pos, keep, keep + n)
            // The history becomes the last keep samples seen. After a short block, the old history
            // shifts left by n and the new samples fill its end.
            if (n >= keep) {
                input.copyInto(history, 0, pos + n - keep, pos + n)
            } else {
                history.copyInto(history, 0, n, keep)
                input.copyInto(history, keep - n, pos, pos + n)
            }
            pos += n
        }
        return out
    }

    fun reset() = history.fill(0f)

    private companion object {
        // The smallest power of two at least twice the taps: 101 taps need 202, giving 256.
        fun sizeFor(taps: Int): Int {
            var n = 1
            while (n < 2 * taps) n = n shl 1
            return n
        }
    }
}
