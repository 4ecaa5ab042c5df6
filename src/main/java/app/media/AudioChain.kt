package app.media

import android.util.Log
import com.dorvitix.reactnative.audio.processing.AudioProcessorInterface
import com.brateren.zulalive.ChannelView
import com.brateren.zulalive.DeepFilterNs
import com.brateren.zulalive.RNNoiseProcessor
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

// Audio processors for the capture chain (mode 0) and the music render source
// (any other mode). All state is shared in the companion object.
class AudioChain(val mode: Int) : AudioProcessorInterface {

    companion object {
        // Shared instances: capture chain and music render source.
        val capture = AudioChain(0)
        val musicRender = AudioChain(2)

        // Noise processor applied on the capture path, if any.
        @Volatile var externalProcessor: AudioProcessorInterface? = null

        // Capture chain format.
        @Volatile var sampleRate = 48000
        @Volatile var channelCount = 1
        // When true, capture frames are zeroed.
        @Volatile var muted = false

        // Voice ramp: silence and then fade in the first frames on each mic open.
        @Volatile var rampEnabled = true        // master toggle
        // A gap of more than 300 ms since the previous frame is treated as a new
        // mic open and restarts the ramp.
        var lastCallNanos = 0L
        /**
         * Starts at Int.MAX_VALUE so no ramp runs before the first frame; process() sets it to 0
         * on each mic open.
         */
        var rampCounter = Int.MAX_VALUE

        // Capture gain, applied to mono frames.
        @Volatile var gain: Float = 1.0f

        // Count of capture frames silenced for holding non-finite samples, and the
        // time of the last log about it.
        var silencedFrameCount = 0L
        var lastLogNanos = 0L

        // Music ring buffers (left/right), 48000 samples each, guarded by lock.
        private val RING_SIZE = 48_000
        @JvmField val ringLeft = FloatArray(RING_SIZE)
        @JvmField val ringRight = FloatArray(RING_SIZE)
        @JvmField var writeIndex = 0
        @JvmField var readIndex = 0
        @JvmField var bufferedCount = 0
        @JvmField val lock = Any()
        @JvmField @Volatile var musicActive = false
        @JvmField @Volatile var musicPaused = false
        @JvmField @Volatile var musicVolume = 0.5f
        @Volatile var musicChannels = 1
        @Volatile var musicSampleRate = 48000
        // Fractional read position into the ring for resampling to 48 kHz.
        // Reset to 0 by resetState().
        @JvmField var resamplePhase = 0.0

        // In-place radix-2 iterative FFT; the inverse scales by 1/n.
        fun fft(re: FloatArray, im: FloatArray, inverse: Boolean) {
            // n must be a power of two, and im must be the same length as re.
            val n = re.size
            // Bit-reversal permutation
            var j = 0
            // Swaps each index with its bit-reversed index. For n = 8, 1 swaps with 4 and 3 swaps
            // with 6.
            for (i in 1 until n) {
                var bit = n shr 1
                while (j and bit != 0) {
                    j = j xor bit
                    bit = bit shr 1
                }
                j = j xor bit
                if (i < j) {
                    re[i] = re[j].also { re[j] = re[i] }
                    im[i] = im[j].also { im[j] = im[i] }
                }
            }
            // Butterfly stages
            var len = 2
            while (len <= n) {
                // The forward transform uses a negative angle and the inverse a positive one.
                val angle = 2.0 * Math.PI / len * (if (inverse) 1 else -1)
                val wi = sin(angle).toFloat()
                val wr = cos(angle).toFloat()
                var i = 0
                while (i < n) {
                    var cr = 1.0f
                    var ci = 0.0f
                    for (k in 0 until len / 2) {
                        val vr = re[i + k]
                        val vi = im[i + k]
                        val ur = re[i + k + len / 2] * cr - im[i + k + len / 2] * ci
                        val ui = re[i + k + len / 2] * ci + im[i + k + len / 2] * cr
                        re[i + k] = vr + ur
                        im[i + k] = vi + ui
                        re[i + k + len / 2] = vr - ur
                        im[i + k + len / 2] = vi - ui
                        // Rotates the twiddle (cr, ci) by one step of angle instead of calling sin
                        // and cos for every k.
                        val ncr = cr * wr - ci * wi
                        ci = cr * wi + ci * wr
                        cr = ncr
                    }
                    i += len
                }
                len = len shl 1
            }
            if (inverse) {
                for (idx in 0 until n) {
                    re[idx] /= n
                    im[idx] /= n
                }
            }
        }

        // 95-tap Blackman-windowed sinc low-pass with a 7500 Hz cutoff, normalized
        // to unit DC gain.
        fun makeFilterKernel(rate: Int): FloatArray {
            // The cutoff is in cycles per sample; at 48000 it is 0.15625. 7500 Hz sits below the 8
            // kHz Nyquist limit of 16 kHz output.
            val cutoff = 7500.0 / rate
            val taps = 95
            val kernel = FloatArray(taps)
            val m = taps - 1
            var sum = 0.0
            for (i in 0 until taps) {
                val x = i - m / 2.0
                // The centre tap (i = 47, x = 0) is the sinc limit, 2 * cutoff.
                val sinc = if (x == 0.0) 2 * cutoff
                           else sin(2 * Math.PI * cutoff * x) / (Math.PI * x)
                val w = 0.42 - 0.5 * cos(2 * Math.PI * i / m) + 0.08 * cos(4 * Math.PI * i / m)
                kernel[i] = (sinc * w).toFloat()
                sum += kernel[i]
            }
            // Dividing by the sum makes the taps total 1, so DC passes at unit gain.
            for (i in 0 until taps) kernel[i] = (kernel[i] / sum).toFloat()
            return kernel
        }

        // Capture chain processing for one frame.
        private fun process(mic: ByteBuffer, numChannels: Int, frames: Int) {
            val now = System.nanoTime()
            val last = lastCallNanos
            // A gap of over 300 ms (300_000_000 ns) counts as a new mic open. The first call
            // always restarts the ramp, because lastCallNanos starts at 0.
            if (last == 0L || now - last > 300_000_000L) {
                rampCounter = 0
                if (rampEnabled) {
                    Log.i("CaptureChain", "mic open: voice ramp 150+250 ms")
                }
                // Each mic open decides again whether AI AEC runs for this call.
                try { AecRecorder.resolveAecMode() } catch (_: Throwable) {}
            }
            lastCallNanos = now
            // A failing AEC or recorder stage is ignored so the rest of the chain still runs.
            try { AecRecorder.processFrame(frames, sampleRate, mic) } catch (_: Throwable) {}
            try { AiAecProcessor.processRender(mic, numChannels, frames, sampleRate) } catch (_: Throwable) {}
            // Record the capture frame when both the recorder and the AEC processor
            // are active.
            try {
                val rate = sampleRate
                if (AecRecorder.recording && AiAecProcessor.enabled) {
                    AecRecorder.enqueueCapture(mic, 2, frames, rate)
                }
            } catch (_: Throwable) {}
            // Run the external noise processor when it is enabled; when DTLN or
            // DeepFilterNet is installed but disabled, fall back to RNNoise.
            val proc = externalProcessor
            if ((proc === DtlnNoiseSuppressor || proc === DeepFilterNs) &&
                (proc == null || !proc.isEnabled)) {
                if (RNNoiseProcessor.enabled) {
                    RNNoiseProcessor.processAudio(numChannels, frames, mic)
                }
            } else if (proc != null && proc.isEnabled) {
                proc.processAudio(numChannels, frames, mic)
            }
            // Delay probe: store the mic level in a 512-entry ring and run the
            // correlation every 100 frames.
            try {
                run {
                    if (AudioDelayProbe.active && frames > 0) {
                        // The level is taken before mute and the ramp, so the probe sees the
                        // unmuted mic.
                        AudioDelayProbe.micLevels[AudioDelayProbe.micIndex % 512] = AudioDelayProbe.computeDbfs(mic, frames)
                        AudioDelayProbe.micIndex++
                        if (++AudioDelayProbe.sampleCount >= 100) {
                            AudioDelayProbe.sampleCount = 0
                            AudioDelayProbe.logCorrelation()
                        }
                    }
                }
            } catch (_: Throwable) {}
            // Mute: zero all capture frames.
            if (muted) zeroFloats(mic, frames)
            // Voice ramp: 15 silent frames, then a linear fade-in over 25 frames.
            if (rampCounter < 40) {
                if (rampEnabled) {
                    val rampStep = rampCounter
                    if (frames > 0) {
                        if (rampStep < 15) {
                            zeroFloats(mic, frames)
                        } else {
                            // duplicate() keeps the caller's position and limit untouched. clear()
                            // makes index 0 the buffer start.
                            val fb = mic.duplicate().apply { order(ByteOrder.nativeOrder()); clear() }.asFloatBuffer()
                            // Gain rises linearly across all 25 fade frames. With 480-sample
                            // frames the span is 12000; step 15 ramps 0 to 479/12000, and step 39
                            // ends at 11999/12000.
                            val span = (frames * 25).toFloat()
                            val base = (rampStep - 15) * frames
                            for (i in 0 until frames) fb.put(i, (base + i) / span * fb.get(i))
                        }
                    }
                }
                rampCounter++
            }
            // Capture gain on mono frames.
            if (gain != 1.0f && numChannels == 1 && frames > 0) {
                val fb = mic.duplicate().apply { order(ByteOrder.nativeOrder()); clear() }.asFloatBuffer()
                for (i in 0 until frames) fb.put(i, fb.get(i) * gain)
            }
            // Stereo frames go through mixStereoCapture; otherwise the shared
            // buffers are mixed (averaged) into the frame under the peak limiter.
            val combined = channelCount >= 2 && frames > 0 && mixStereoCapture(mic, frames)
            if (!combined && AudioBuffers.capturing && !AudioBuffers.paused && frames > 0) {
                val fb = mic.duplicate().apply { order(ByteOrder.nativeOrder()); clear() }.asFloatBuffer()
                val hotmicGain = AudioBuffers.volume
                synchronized(AudioBuffers.lock) {
                    var i = 0
                    while (i < frames && AudioBuffers.bufferedCount > 0) {
                        val rp = AudioBuffers.readPos
                        // Capture and render entries are averaged before the gain, so the mono mix
                        // is not louder than either source.
                        val mixed = (AudioBuffers.captureBuffer[rp] + AudioBuffers.renderBuffer[rp]) * 0.5f * hotmicGain
                        // The read position wraps at 48000, so the index always stays below 48000.
                        AudioBuffers.readPos = (rp + 1) % 48000
                        AudioBuffers.bufferedCount--
                        var sample = fb.get(i) + mixed
                        val level = abs(sample)
                        // The peak jumps to any louder sample and otherwise decays by 0.99986 per
                        // sample. That halves it in about 4950 samples, roughly 0.1 s at 48 kHz.
                        AudioBuffers.peak = if (level > AudioBuffers.peak) level else AudioBuffers.peak * 0.99986f
                        // 29204 is about -1 dBFS of 32768. A peak of 40000 scales the sample by
                        // 0.73.
                        if (AudioBuffers.peak > 29204f) sample *= 29204f / AudioBuffers.peak
                        fb.put(i, sample)
                        i++
                    }
                    AudioBuffers.processedCount += i.toLong()
                    (AudioBuffers.lock as java.lang.Object).notifyAll()
                }
            }
            // Silence mono frames that hold non-finite samples.
            if (numChannels == 1 && frames > 0) {
                val fb = mic.duplicate().apply { order(ByteOrder.nativeOrder()); clear() }.asFloatBuffer()
                for (i in 0 until frames) {
                    // abs() of NaN or infinity is not finite. One bad sample silences the whole
                    // frame, and logging is limited to once per 5 s.
                    if (!abs(fb.get(i)).isFinite()) {
                        for (j in 0 until frames) fb.put(j, 0f)
                        silencedFrameCount++
                        val logNow = System.nanoTime()
                        if (logNow - lastLogNanos > 5_000_000_000L) {
                            lastLogNanos = logNow
                            Log.e("CaptureChain", "non-finite capture frame silenced " +
                                "(noise=${externalProcessor?.name}, total=$silencedFrameCount)")
                        }
                        break
                    }
                }
            }
        }

        // Zeroes the first count floats of the buffer (native byte order).
        fun zeroFloats(buf: ByteBuffer, count: Int) {
            if (count <= 0) return
            val dup = buf.duplicate().apply { order(ByteOrder.nativeOrder()); clear() }
            val fb = dup.asFloatBuffer()
            for (i in 0 until count) fb.put(i, 0f)
        }

        // Clears the music ring and marks the music as active and not paused.
        @JvmStatic
        fun resetState() {
            synchronized(lock) {
                writeIndex = 0
                readIndex = 0
                bufferedCount = 0
                resamplePhase = 0.0
                musicPaused = false
                musicActive = true
            }
        }

        // Stereo capture: copies channel 0 into channel 1, mixes the shared buffers in
        // under the peak limiter and silences channel 1 if it holds non-finite samples.
        // Returns false when the channel views are unavailable.
        private fun mixStereoCapture(buffer: ByteBuffer, frames: Int): Boolean {
            val mic = ChannelView.floats(buffer, frames, 0)
            val music = ChannelView.floats(buffer, frames, 1)
            if (mic == null || music == null || mic.limit() < frames || music.limit() < frames) return false
            // Channel 1 is overwritten with the mic first, so both output channels carry the
            // voice; the render buffer is then added to channel 1.
            for (i in 0 until frames) music.put(i, mic.get(i))
            if (AudioBuffers.capturing && !AudioBuffers.paused && frames > 0) {
                val hotmicGain = AudioBuffers.volume
                synchronized(AudioBuffers.lock) {
                    var i = 0
                    while (i < frames && AudioBuffers.bufferedCount > 0) {
                        val rp = AudioBuffers.readPos
                        val cL = mic.get(i) + AudioBuffers.captureBuffer[rp] * hotmicGain
                        val cR = music.get(i) + AudioBuffers.renderBuffer[rp] * hotmicGain
                        AudioBuffers.readPos = (rp + 1) % 48000
                        AudioBuffers.bufferedCount--
                        // Peak follower over both channels with slow decay.
                        val absL = abs(cL); val absR = abs(cR)
                        val level = if (absL > absR) absL else absR
                        AudioBuffers.peak = if (level > AudioBuffers.peak) level else AudioBuffers.peak * 0.99986f
                        val ceiling = 29204f
                        if (AudioBuffers.peak > ceiling) { val g = ceiling / AudioBuffers.peak; mic.put(i, cL * g); music.put(i, cR * g) }
                        else { mic.put(i, cL); music.put(i, cR) }
                        i++
                    }
                    AudioBuffers.processedCount += i.toLong()
                    (AudioBuffers.lock as java.lang.Object).notifyAll()
                }
            }
            for (i in 0 until frames) {
                if (!music.get(i).isFinite()) {
                    for (j in 0 until frames) music.put(j, 0f)
                    break
                }
            }
            return true
        }
    }

    override fun getName(): String =
        when (mode) {
            0 -> "CaptureChain"
            else -> "MusicRenderSource"
        }

    override fun initializeAudioProcessing(sampleRate: Int, numChannels: Int) {
        when (mode) {
            0 -> {
                AudioChain.sampleRate = sampleRate
                channelCount = numChannels
                Log.i("ZulaAudio", "capture chain: rate=$sampleRate channels=$numChannels")
                val proc = externalProcessor
                if (proc != null) {
                    proc.initializeAudioProcessing(sampleRate, numChannels)
                }
                // DtlnNoiseSuppressor is initialized even when it is not the external processor.
                DtlnNoiseSuppressor.initializeAudioProcessing(sampleRate, numChannels)
            }
            // Music chain: track the source's rate and channel count.
            else -> {
                // Channel counts below 1 are treated as mono.
                musicChannels = if (numChannels < 1) 1 else numChannels
                musicSampleRate = sampleRate
            }
        }
    }

    override fun isEnabled(): Boolean =
        when (mode) {
            // Also true when an installed DTLN or DeepFilterNet is disabled but RNNoise will run
            // as the fallback.
            0 -> {
                (externalProcessor?.isEnabled == true) ||
                    ((externalProcessor === DtlnNoiseSuppressor ||
                      externalProcessor === DeepFilterNs) &&
                     RNNoiseProcessor.enabled) ||
                    AudioBuffers.capturing
            }
            else -> musicActive
        }

    override fun processAudio(numChannels: Int, numFrames: Int, audioBuffer: ByteBuffer) {
        when (mode) {
            0 -> process(audioBuffer, numChannels, numFrames)
            else -> {
                // Delay probe: store the render level in its 512-entry ring.
                try {
                    if (AudioDelayProbe.active && numFrames > 0) {
                        AudioDelayProbe.farLevels[AudioDelayProbe.farIndex % 512] =
                            AudioDelayProbe.computeDbfs(audioBuffer, numFrames)
                        AudioDelayProbe.farIndex++
                    }
                } catch (_: Throwable) {}

                // Recorder: hand the render frame over as the AEC reference.
                try {
                    val rate = musicSampleRate
                    if (AecRecorder.recording) {
                        AecRecorder.enqueueCapture(audioBuffer, 0, numFrames, rate)
                    }
                } catch (_: Throwable) {}

                // Ring entries are read at 48 kHz; a source below 8 kHz is read at step 1.0.
                val step = 48_000.0 / (if (musicSampleRate < 8_000) 48_000.0 else musicSampleRate.toDouble())

                if (musicActive && !musicPaused && numFrames > 0) {
                    // Mix left/right into channels 0/1 for a stereo source, otherwise
                    // their average into channel 0.
                    val channels = if (musicChannels > 2) 2 else musicChannels
                    val ch0 = if (channels >= 1) ChannelView.floats(audioBuffer, numFrames, 0)?.takeIf { it.limit() >= numFrames } else null
                    val ch1 = if (ch0 != null && channels >= 2) ChannelView.floats(audioBuffer, numFrames, 1)?.takeIf { it.limit() >= numFrames } else null
                    if (ch0 != null) {
                        val vol = musicVolume
                        synchronized(lock) { for (i in 0 until numFrames) {
                            // Stop when the ring holds one sample or less.
                            if (bufferedCount <= 1) { break }
                            // LINEAR INTERPOLATION: read two adjacent ring positions and blend by resamplePhase.
                            val ri = readIndex; val ri1 = (ri + 1) % RING_SIZE
                            val p = resamplePhase.toFloat()
                            val lM = (ringLeft[ri] + p * (ringLeft[ri1] - ringLeft[ri])) * vol
                            val rM = (ringRight[ri] + p * (ringRight[ri1] - ringRight[ri])) * vol
                            if (ch1 != null) {
                                // Stereo: left on ch0, right on ch1.
                                ch0.put(i, (ch0.get(i) + lM).coerceIn(-32768f, 32767f))
                                ch1.put(i, (ch1.get(i) + rM).coerceIn(-32768f, 32767f))
                            } else {
                                // Mono: average L+R and mix into ch0.
                                ch0.put(i, (ch0.get(i) + (lM + rM) * 0.5f).coerceIn(-32768f, 32767f))
                            }
                            resamplePhase += step
                            // Advance read pointer only when fraction has fully exhausted.
                            while (resamplePhase >= 1.0 && bufferedCount > 1) {
                                readIndex = (readIndex + 1) % RING_SIZE
                                bufferedCount--; resamplePhase -= 1.0
                            }
                        }}
                    }
                }
                // Hand the render frame to the AEC processor.
                try {
                    // The render frame reaches the AEC only after music has been mixed into it.
                    AiAecProcessor.processCapture(numFrames, musicSampleRate, audioBuffer)
                } catch (_: Throwable) {}
            }
        }
    }

    override fun resetAudioProcessing(newRate: Int) {
        when (mode) {
            0 -> {
                sampleRate = newRate
                externalProcessor?.resetAudioProcessing(newRate)
                DtlnNoiseSuppressor.resetAudioProcessing(newRate)
            }
            // The ring buffer is kept; resetState() clears it.
            else -> musicSampleRate = newRate
        }
    }
}
