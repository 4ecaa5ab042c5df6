/*
 * Suppresses noise in 10 ms capture frames in place, as an audio processor the host calls once per
 * frame. setEnabled must run first, with context set: it loads both TensorFlow Lite models, reads
 * their tensor sizes to size the direct buffers, then resetStates zeroes the recurrent states and
 * primes the delay FIFOs. processAudio converts each 480-sample 48 kHz frame to floats and feeds
 * the resampled mic to processBlock in 128-sample hops. It then writes model output plus the
 * weighted residual back into the same buffer. Any exception, unsupported format or slow timing
 * calls disable, which latches failed so isEnabled stays false from then on.
 */
package app.media

import app.buffer.RingBuffer
import app.filter.FftFilter
import app.framing.Upsampler
import org.tensorflow.lite.Interpreter
import android.content.Context
import android.util.Log
import com.dorvitix.reactnative.audio.processing.AudioProcessorInterface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.Arrays
import kotlin.math.sqrt

// DTLN noise suppression: the mic is resampled into 128-sample blocks,
// each block shifts into a 512-sample window that runs through two
// models (a spectral magnitude mask, model_1, then a time-domain
// model, model_2) and is overlap-added into a 512-sample output
// buffer. the model output is mixed with a delayed dry residual
// (mic minus the reference filter's output) weighted by an envelope gain.
object DtlnNoiseSuppressor : AudioProcessorInterface {

    private var sampleRate = 48000
    /**
     * Only records the switch; isEnabled also requires loaded models and no failure.
     */
    @Volatile private var enabled = false
    /**
     * Set only by disable and never cleared in this object, so one failure keeps processing off
     * for the rest of the process.
     */
    @Volatile private var failed = false
    /**
     * Must be set before setEnabled(true); with no context the models cannot load and the
     * processor disables itself.
     */
    var context: Context? = null

    private var model1: Interpreter? = null
    private var model2: Interpreter? = null
    /**
     * True only after a successful load; it guards every resetStates call, since the lateinit
     * buffers below are unallocated until then.
     */
    private var modelsReady = false

    // tensor buffers, sized once off the interpreters
    private lateinit var inMagnitude: FloatBuffer
    private lateinit var mask: FloatBuffer
    private lateinit var states1: FloatBuffer
    private lateinit var states1Output: FloatBuffer
    private lateinit var estimate: FloatBuffer
    private lateinit var states2: FloatBuffer
    private lateinit var states2Output: FloatBuffer
    private lateinit var block: FloatBuffer

    /**
     * Input and output slot positions for each model call; each pair is 0 and 1 in some order,
     * fixed at load time by tensor size.
     */
    private var inMagIndex = 0
    private var states1Index = 1
    private var maskIndex = 0
    private var maskOutIndex = 1
    private var estimateIndex = 0
    private var states2Index = 1
    private var blockIndex = 0
    private var states2OutIndex = 1

    private const val BLOCK_LEN = 512
    private const val BLOCK_SHIFT = 128
    /**
     * Sliding model-rate window; the newest 128 samples sit at its end.
     */
    private val inputBuffer = FloatArray(BLOCK_LEN)
    /**
     * Overlap-add accumulator; its first 128 samples are complete once the latest block has been
     * added.
     */
    private val outputBuffer = FloatArray(BLOCK_LEN)
    /**
     * The FFT works in place on these, so the window is copied in rather than transformed
     * directly.
     */
    private val spectrumReal = FloatArray(BLOCK_LEN)
    private val spectrumImag = FloatArray(BLOCK_LEN)
    private val resampler = Resampler(48000) // mic resampler for the model path
    private val referenceFilter = FftFilter(AudioChain.makeFilterKernel(48000))
    /**
     * Collects resampled mic samples until a full hop is ready; inputFill counts them.
     */
    private val outputChunk = FloatArray(BLOCK_SHIFT)
    private var inputFill = 0
    private val upsampler = Upsampler(11, false)
    private val outputFifo = RingBuffer(48000) // model output awaiting its 480-sample frame
    private val residualFifo = RingBuffer(48000) // delayed dry mic minus the reference filter output, added back with gain
    private val inputFifo = RingBuffer(1024) // delays the mic by the reference filter's latency
    private var gain = 1f // weight of the dry residual, follows the output/input envelope
    /**
     * Timing for the current 100-frame window; reportCount counts finished windows, so the first
     * one after a reset is judged leniently.
     */
    private var totalNanos = 0L
    private var frameCount = 0
    private var lateFrames = 0
    private var reportCount = 0
    private var rateWarned = false

    /**
     * Latches failed and logs only the first reason; later calls return at once, and processAudio
     * then returns before touching audio.
     */
    private fun disable(reason: String) {
        if (failed) return
        failed = true
        Log.e("AppDtlnNs", "disabled — $reason (RNNoise runs until the app restarts)")
    }

    /**
     * Four bytes per float, in native byte order so the float view matches the platform's layout.
     */
    private fun allocateFloatBuffer(floats: Int): FloatBuffer =
        ByteBuffer
            .allocateDirect(floats * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()

    private fun loadModelBuffer(
        context: Context,
        assetName: String,
    ): ByteBuffer {
        // Reads the whole asset into memory and copies it into a direct buffer; rewind leaves
        // position 0 so reading starts at the first byte.
        val bytes = context.assets.open(assetName).use { it.readBytes() }
        return ByteBuffer
            .allocateDirect(bytes.size)
            .order(ByteOrder.nativeOrder())
            .apply {
                put(bytes)
                rewind()
            }
    }

    @Synchronized
    private fun resetStates() {
        inputBuffer.fill(0f)
        outputBuffer.fill(0f)
        states1.clear()
        // clear, then put zeros until full, overwrites every state float; rewind readies the
        // buffer for the next model call.
        while (states1.hasRemaining()) states1.put(0f)
        states1.rewind()
        states2.clear()
        while (states2.hasRemaining()) states2.put(0f)
        states2.rewind()
        resampler.downsampler?.reset()
        resampler.decimationPhase = 0
        resampler.fractionalPos = 0.0
        referenceFilter.reset()
        // the reference filter's delay is the delay put on the mic in inputFifo.
        val latency = referenceFilter.delay
        upsampler.filter.reset()
        inputFill = 0
        gain = 1f
        totalNanos = 0L
        frameCount = 0
        lateFrames = 0
        reportCount = 0
        rateWarned = false
        outputFifo.clear()
        residualFifo.clear()
        inputFifo.clear()
        // With latency zeros queued first, each pop in processAudio returns the mic from latency
        // samples earlier, matching the filter's delayed output.
        repeat(latency) { inputFifo.push(0f) }
        repeat(BLOCK_LEN - BLOCK_SHIFT) { outputFifo.push(0f) } // prime the model output with 384 samples of silence
        // delay the dry residual so it lines up with the model output
        val dryDelay = resampler.latencySamples + 1152 + upsampler.latency + (BLOCK_LEN - BLOCK_SHIFT) - latency
        repeat(dryDelay) { residualFifo.push(0f) }
    }

    /**
     * Runs one 128-sample hop: spectral mask from model_1, inverse FFT, model_2, overlap-add, gain
     * update, then pushes the upsampled result onto outputFifo; processAudio calls it each time
     * outputChunk fills.
     */
    private fun processBlock() {
        // new 128 samples into the window, window moves down 128
        System.arraycopy(inputBuffer, BLOCK_SHIFT, inputBuffer, 0, BLOCK_LEN - BLOCK_SHIFT)
        System.arraycopy(outputChunk, 0, inputBuffer, BLOCK_LEN - BLOCK_SHIFT, BLOCK_SHIFT)
        System.arraycopy(inputBuffer, 0, spectrumReal, 0, BLOCK_LEN)
        spectrumImag.fill(0f)
        AudioChain.fft(spectrumReal, spectrumImag, false)
        // magnitude of the first 257 bins feeds model_1
        inMagnitude.clear()
        // 0..256 inclusive gives 257 bins, the non-redundant half of a real signal's spectrum.
        for (k in 0..BLOCK_LEN / 2) {
            inMagnitude.put(
                sqrt(
                    (spectrumReal[k] * spectrumReal[k] + spectrumImag[k] * spectrumImag[k])
                        .toDouble(),
                ).toFloat(),
            )
        }
        inMagnitude.rewind()
        states1.rewind()
        mask.clear()
        states1Output.clear()
        // Inputs are passed by array position and outputs by index map, using the slots detected
        // at load.
        model1!!.runForMultipleInputsOutputs(
            arrayOfNulls<Any>(2).apply {
                this[inMagIndex] = inMagnitude
                this[states1Index] = states1
            },
            mapOf(
                maskIndex to mask,
                maskOutIndex to states1Output,
            ),
        )
        // Copies the returned states into states1 so the next block continues the recurrence;
        // without it every block would reuse the same input state.
        states1Output.rewind()
        states1.clear()
        states1.put(states1Output)
        states1.rewind()
        // apply the mask to both halves of the spectrum
        mask.rewind()
        for (k in 0..BLOCK_LEN / 2) {
            val m = mask.get(k)
            spectrumReal[k] *= m
            spectrumImag[k] *= m
            // Bins 1..255 also scale their mirrors 511..257, so conjugate symmetry holds and the
            // inverse transform stays real; bins 0 and 256 have no separate mirror.
            if (k in 1..<BLOCK_LEN / 2) {
                spectrumReal[BLOCK_LEN - k] *= m
                spectrumImag[BLOCK_LEN - k] *= m
            }
        }
        AudioChain.fft(spectrumReal, spectrumImag, true)
        estimate.clear()
        // Only the real part goes to model_2; the imaginary part is dropped.
        estimate.put(spectrumReal, 0, BLOCK_LEN)
        estimate.rewind()
        states2.rewind()
        block.clear()
        states2Output.clear()
        model2!!.runForMultipleInputsOutputs(
            arrayOfNulls<Any>(2).apply {
                this[estimateIndex] = estimate
                this[states2Index] = states2
            },
            mapOf(
                blockIndex to block,
                states2OutIndex to states2Output,
            ),
        )
        states2Output.rewind()
        states2.clear()
        states2.put(states2Output)
        states2.rewind()
        // overlap-add: drop the consumed block, add the new one, emit 128
        System.arraycopy(outputBuffer, BLOCK_SHIFT, outputBuffer, 0, BLOCK_LEN - BLOCK_SHIFT)
        Arrays.fill(outputBuffer, BLOCK_LEN - BLOCK_SHIFT, BLOCK_LEN, 0f)
        block.rewind()
        for (k in 0 until BLOCK_LEN) {
            outputBuffer[k] += block.get(k)
        }
        // envelope over the 128-sample chunk: rms out/in clamped to [0, 1],
        // blended into the running gain
        var inputRms = 0f
        var outputRms = 0f
        // Compares the oldest 128 window samples with the 128 output samples about to be emitted.
        for (k in 0 until BLOCK_SHIFT) {
            inputRms += inputBuffer[k] * inputBuffer[k]
            outputRms += outputBuffer[k] * outputBuffer[k]
        }
        // A near-silent input keeps the target at 1; output energy 0.25 against input energy 1
        // gives 0.5.
        val rms =
            if (inputRms < 1e-9f) {
                1f
            } else {
                sqrt((outputRms / inputRms).toDouble()).toFloat().coerceIn(0f, 1f)
            }
        // Moves gain halfway to the target each block; going from 1 toward 0.4 it reads 0.7, then
        // 0.55.
        gain = (rms - gain) * 0.5f + gain
        val chunk = FloatArray(BLOCK_SHIFT)
        for (k in 0 until BLOCK_SHIFT) {
            chunk[k] = outputBuffer[k]
        }
        // process turns the 128 samples into 384 at 48 kHz; outputFifo holds them until popped.
        for (s in upsampler.process(chunk)) {
            outputFifo.push(s)
        }
    }

    /**
     * Turning off only clears enabled; models and state stay for a later on. Turning on loads the
     * models once, detects tensor roles, allocates buffers and resets state, while turning on
     * again when already on with models ready does nothing more. After a failure enabled is still
     * recorded, but isEnabled stays false.
     */
    fun setEnabled(value: Boolean) {
        if (!value) {
            enabled = false
        } else if (failed) {
            // model failed or overran the frame budget this session —
            // switch logic stands down, RNNoise keeps running
            enabled = true
        } else if (!enabled || !modelsReady) {
            // Interpreters that are already loaded are reused, so re-enabling only resets state.
            val loaded = if (model1 != null && model2 != null) {
                true
            } else {
                context?.let { ctx ->
                    try {
                        val options = Interpreter.Options().setNumThreads(1)
                        val loadedModel1 =
                            Interpreter(loadModelBuffer(ctx, "dtlnns/model_1.tflite"), options)
                        val loadedModel2 =
                            Interpreter(loadModelBuffer(ctx, "dtlnns/model_2.tflite"), options)
                        // tensor roles follow their sizes, not tensor order
                        inMagIndex = if (loadedModel1.getInputTensor(0).numElements() == BLOCK_LEN / 2 + 1) 0 else 1
                        states1Index = 1 - inMagIndex
                        maskIndex = if (loadedModel1.getOutputTensor(0).numElements() == BLOCK_LEN / 2 + 1) 0 else 1
                        maskOutIndex = 1 - maskIndex
                        estimateIndex = if (loadedModel2.getInputTensor(0).numElements() == BLOCK_LEN) 0 else 1
                        states2Index = 1 - estimateIndex
                        blockIndex = if (loadedModel2.getOutputTensor(0).numElements() == BLOCK_LEN) 0 else 1
                        states2OutIndex = 1 - blockIndex
                        inMagnitude = allocateFloatBuffer(BLOCK_LEN / 2 + 1)
                        mask = allocateFloatBuffer(BLOCK_LEN / 2 + 1)
                        // State buffers take whatever size the model declares, and their outputs
                        // match it because they are copied back into the inputs.
                        states1 = allocateFloatBuffer(loadedModel1.getInputTensor(states1Index).numElements())
                        states1Output = allocateFloatBuffer(states1.capacity())
                        estimate = allocateFloatBuffer(BLOCK_LEN)
                        block = allocateFloatBuffer(BLOCK_LEN)
                        states2 = allocateFloatBuffer(loadedModel2.getInputTensor(states2Index).numElements())
                        states2Output = allocateFloatBuffer(states2.capacity())
                        // The interpreters are stored only after every buffer is allocated, so a
                        // throw above leaves both null rather than half set.
                        model1 = loadedModel1
                        model2 = loadedModel2
                        Log.i(
                            "AppDtlnNs",
                            "models loaded (states ${states1.capacity()}/${states2.capacity()} floats)",
                        )
                        true
                    } catch (e: Throwable) {
                        Log.e("AppDtlnNs", "model load failed: $e")
                        model1 = null
                        model2 = null
                        false
                    }
                } ?: false
            }
            modelsReady = loaded
            if (loaded) resetStates() else disable("models not available")
            enabled = true
        }
        Log.i("AppDtlnNs", "switch ${if (value) "on" else "off"} (ready=$modelsReady failed=$failed)")
    }

    override fun getName(): String = "DtlnNs"

    /**
     * The rate is always recorded, but reset runs only once the models exist, because resetStates
     * needs the allocated buffers.
     */
    override fun initializeAudioProcessing(sampleRate: Int, channels: Int) {
        this.sampleRate = sampleRate
        if (modelsReady) resetStates()
    }

    override fun isEnabled(): Boolean = enabled && !failed && modelsReady

    override fun resetAudioProcessing(sampleRate: Int) {
        this.sampleRate = sampleRate
        if (modelsReady) resetStates()
    }

    @Synchronized
    override fun processAudio(numChannels: Int, numFrames: Int, audioData: ByteBuffer) {
        // Frames of zero or negative length are left untouched.
        if (!isEnabled() || numFrames <= 0) return
        // Only 48 kHz with 480-sample frames, 10 ms each, is handled; anything else disables once,
        // guarded by rateWarned.
        if (sampleRate != 48000 || numFrames != 480) {
            if (!rateWarned) {
                rateWarned = true
                disable("capture rate $sampleRate / frames $numFrames unsupported")
            }
            return
        }
        val start = System.nanoTime()
        try {
            // duplicate gives an independent position, so the caller's buffer position is
            // untouched; clear moves it to 0.
            val buffer = audioData.duplicate().order(ByteOrder.nativeOrder())
            buffer.clear()
            val samples = buffer.asFloatBuffer()
            // Samples arrive as floats on a 16-bit scale, hence the 32768 divisor.
            val mic = FloatArray(numFrames) { samples.get(it) / 32768f }
            val down = resampler.resample(mic)
            val refOut = referenceFilter.filter(mic)
            // Each push-pop pair delays the mic by the filter latency, then subtracts the filter
            // output for the same sample.
            for (i in 0 until numFrames) {
                inputFifo.push(mic[i])
                residualFifo.push(inputFifo.pop() - refOut[i])
            }
            // Each 128-sample block becomes 384 output samples, so a 480-sample frame needs 160
            // model samples on average: one or two blocks per frame, with the remainder kept in
            // outputChunk.
            for (s in down) {
                outputChunk[inputFill++] = s
                if (inputFill == BLOCK_SHIFT) {
                    processBlock()
                    inputFill = 0
                }
            }
            for (i in 0 until numFrames) {
                // Every sample of the frame uses the gain left by the most recent block.
                val wet = outputFifo.pop() + gain * residualFifo.pop()
                // Clamped to the 16-bit range before being written back in place.
                samples.put(i, (wet * 32768f).coerceIn(-32768f, 32767f))
            }
        } catch (e: Throwable) {
            disable("exception: $e")
            return
        }
        val elapsed = System.nanoTime() - start
        totalNanos += elapsed
        // 10 ms is the frame's own duration; the 6 ms average is the load limit checked every 100
        // frames.
        if (elapsed > 10_000_000L) lateFrames++
        frameCount++
        if (frameCount >= 100) {
            // For example, 700 ms in total over 100 frames gives an average of 7 ms, above 6 ms,
            // so processing is disabled.
            val avg = totalNanos / frameCount
            if (avg > 6_000_000L) {
                disable("too slow: ${avg / 1000} µs per 10 ms frame")
            } else if (reportCount > 0 && lateFrames >= 5) {
                // late frames in the first 100-frame window after a reset
                // are tolerated (turn the switch off/on to retry); later
                // windows with five or more disable until the app restarts.
                disable("too slow: $lateFrames of 100 frames over 10 ms")
            } else if (AecRecorder.diagnosticsEnabled) {
                Log.i(
                    "AppDtlnNs",
                    "load ${avg / 1000} µs per 10 ms frame, late=$lateFrames, gain=${"%.2f".format(gain)}",
                )
            }
            // The counters restart after every window, whether or not it disabled.
            totalNanos = 0
            frameCount = 0
            lateFrames = 0
            reportCount++
        }
    }
}
