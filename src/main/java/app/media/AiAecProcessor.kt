package app.media

import app.buffer.RingBuffer
import app.framing.Upsampler
import app.filter.FftFilter
import app.dispatch.SwitchTask
import android.content.Context
import android.os.Debug
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import kotlin.math.abs
import kotlin.math.sqrt
import org.tensorflow.lite.Interpreter

/**
 * Echo cancellation with a pair of DTLN-aec TensorFlow Lite models.
 *
 * [processCapture] feeds the far-end (loopback) signal, resampled, into a
 * ring.  [processRender] takes 10 ms mic frames (480 samples at 48 kHz),
 * resamples them and runs the models on blocks of 128 samples:
 *   - model 1 turns the magnitude spectra of the mic and loopback windows
 *     (512 samples) plus its carried states into a 257-bin mask, which is
 *     applied to the mic spectrum;
 *   - model 2 takes the masked 512-sample time block, the loopback block
 *     and its own states and returns a 512-sample block that is
 *     overlap-added into the output.
 * The model output is mixed with a delayed, gain-scaled copy of the mic
 * and written back into the frame.
 *
 * [lock] guards the loopback ring shared between the two callbacks.
 */
object AiAecProcessor {

    private const val TAG = "NovaAiAec"

    /** Expected digests of the downloadable model files. */
    val modelChecksums = mapOf(
        "dtln_aec_128_1.tflite" to "8d241b3a732af8ca140b2e30043e56a6c3c7800c46e22c26f4eea2f70974ad1e",
        "dtln_aec_128_2.tflite" to "350bb01a1152ae3cabe09fe5e868ef2f7d8b988a9f22aae44f140195f6493126",
        "dtln_aec_512_1.tflite" to "569f7c3cfac96b1e093229c3ca10b5d892f5b1906105b644e457f8245b4f7383",
        "dtln_aec_512_2.tflite" to "fb423d867ab25d5f4716bd369c7126b6c84926175c019b832e71bf21de0e9907"
    )

    /** Enabled right now: models loaded, chain running.  Read on every frame. */
    @JvmField @Volatile var enabled = false

    /** Hybrid mode (AEC3 linear stage plus AI AEC), set at cold start. */
    @JvmField @Volatile var hybridActive = false

    /** The user chose AI AEC; without it only the aiaec.on marker switches it on. */
    @JvmField @Volatile var preferred = false

    /** When true while AI AEC is on, a failure silences the mic. */
    @Volatile var muteMic = false

    /** Keeps [muteMic] off when the chain is enabled. */
    @Volatile var userDisabled = false

    /** Set once AI AEC has given up (exception, too slow, unsupported format). */
    @Volatile var failed = false

    /** Set together with [failed]: the next mic open should fall back to AEC3. */
    @Volatile var fallbackRequested = false

    /** Current model size (0 = none loaded). */
    private var loadedSize = 0

    /** Set once a background fetch of a non-bundled model size has been started. */
    @Volatile var modelLoading = false

    /** Called when AI AEC gives up. */
    @Volatile var onFailure: (() -> Unit)? = null
    /** AI AEC failed in this app version (pref ai_aec_failed_version); read at cold start. */
    @Volatile var blocked = false
    /** Frames over 10 ms in the current window of 100 frames. */
    private var lateFrameCount = 0
    private var maxFrameTime = 0L
    /** Index of the window, and the last three window indices that had
     *  5 or more late frames. */
    private var windowCount = 0
    private var gcWindowCounts = LongArray(3)
    /** Inference time of the current frame and of the slowest frame in the window. */
    private var inferTime = 0L
    private var maxFrameInferTime = 0L
    /** CPU time the slowest frame's callback used. */
    private var cpuTime = 0L
    /** Core the last slow frame ran on, and how many values in the two
     *  state buffers are subnormal. */
    private var coreId = -1
    private var tinyStateCount = 0
    // GC count and time at the previous diagnostics line
    private var lastGcCount = 0L
    private var lastGcTime = 0L
    private var gain = 1f

    private const val PREF_ONNX_FAILED_VERSION = "ai_aec_failed_version"

    var appContext: Context? = null
    private var unsupportedWarned = false

    var model1: Interpreter? = null
    var model2: Interpreter? = null

    // Model inputs and outputs
    private lateinit var inMag: FloatBuffer
    private lateinit var lpbMag: FloatBuffer
    private lateinit var states1: FloatBuffer
    private lateinit var states1Out: FloatBuffer
    private lateinit var mask: FloatBuffer
    private lateinit var est: FloatBuffer
    private lateinit var lpbTime: FloatBuffer
    private lateinit var states2: FloatBuffer
    private lateinit var states2Out: FloatBuffer
    private lateinit var block: FloatBuffer
    /** Output tensor indices, found by their element count when the models load. */
    private var maskOutputIndex = 0
    private var states1OutIndex = 1
    private var states2OutIndex = 1
    private var blockOutputIndex = 0

    /** Model size asked for on the next enable; 256 is bundled in assets. */
    @Volatile var modelSize = 256
    /** Average time allowed per 10 ms frame, in ms. */
    @Volatile var budgetMs = 6

    /** Mic time window, 512 samples. */
    private val micTimeBuf = FloatArray(512)
    /** Loopback time window, 512 samples. */
    private val lpbTimeBuf = FloatArray(512)
    /** Overlap-add output of model 2, 512 samples. */
    private val outTimeBuf = FloatArray(512)
    private val micSpecReal = FloatArray(512)
    private val micSpecImag = FloatArray(512)
    private val lpbSpecReal = FloatArray(512)
    private val lpbSpecImag = FloatArray(512)
    /** Resampled loopback ring. */
    private val lpbRing = FloatArray(64000)
    @Volatile private var inputCount = 0L
    private var lpbRingStart = -1L
    private val lock = Any()

    // ── Capture side (loopback thread) ──
    private var captureResampler: Resampler? = null
    private var captureRate = 0

    // ── Render side ──
    private val resampler = Resampler(48000)

    private val fftFilter = FftFilter(AudioChain.makeFilterKernel(48_000))

    /** Collects resampled mic samples into blocks of 128 for the models. */
    private val blockStage = FloatArray(128)
    private var blockFill = 0

    private val upsampler = Upsampler(11, false)

    /** Model output waiting to be mixed into the 48 kHz frames. */
    private val outFifo = RingBuffer(48_000)
    /** Delayed mic signal mixed in with [gain]. */
    private val micFifo = RingBuffer(48_000)

    /** Delay line matching [fftFilter]'s delay. */
    private val inFifo = RingBuffer(1024)

    private var frameCounter = 0
    private var totalFrameTime = 0L

    fun disable(why: String) {
        // Only the first call has any effect. Later failures neither log nor call onFailure again.
        if (failed) return
        failed = true
        enabled = false
        fallbackRequested = true
        try {
            appContext?.getSharedPreferences("zula_audio", Context.MODE_PRIVATE)?.edit()?.putInt(PREF_ONNX_FAILED_VERSION, 541)?.apply()
        } catch (e: Throwable) { }
        Log.e(TAG, "disabled — $why (mic silenced; next mic open uses AEC3; remembered for this app version)")
        try {
            onFailure?.invoke()
        } catch (e: Throwable) { }
    }

    fun allocFloatBuffer(size: Int): FloatBuffer =
        ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()

    /** Views the PCM buffer as floats in native order, from its start. */
    fun asFloatBuffer(buffer: ByteBuffer): FloatBuffer {
        val dup = buffer.duplicate()
        dup.order(ByteOrder.nativeOrder())
        // clear resets only the duplicate's position and limit, leaving the caller's buffer
        // untouched.
        dup.clear()
        return dup.asFloatBuffer()
    }

    fun loadAsset(context: Context, name: String): ByteBuffer {
        val bytes = context.assets.open(name).use { it.readBytes() }
        val buffer = ByteBuffer.allocateDirect(bytes.size).order(ByteOrder.nativeOrder())
        buffer.put(bytes)
        buffer.rewind()
        return buffer
    }

    fun mapFile(file: File): MappedByteBuffer =
        FileInputStream(file).use { it.channel.map(FileChannel.MapMode.READ_ONLY, 0L, file.length()) }

    fun modelFile(size: Int, context: Context, part: Int): File =
        File(File(context.filesDir, "aiaec"), "dtln_aec_${size}_$part.tflite")

    // =========================================================================
    // Loopback thread — feeds the ring
    // =========================================================================

    fun processCapture(frames: Int, rate: Int, pcm: ByteBuffer) {
        if (!enabled || frames <= 0) return
        val pcmFloat = asFloatBuffer(pcm)
        // Samples arrive as floats in 16-bit range; dividing by 32768 brings them to about ±1.
        val input = FloatArray(frames) { pcmFloat.get(it) / 32768f }
        val out = synchronized(lock) {
            if (captureResampler == null || captureRate != rate) {
                captureResampler = Resampler(rate)
                captureRate = rate
            }
            captureResampler!!.resample(input)
        }
        synchronized(lock) {
            val n = out.size
            for (i in 0 until n) {
                // inputCount is a Long, so the absolute sample count keeps growing while the ring
                // index wraps at 64000.
                lpbRing[((inputCount++) % lpbRing.size).toInt()] = out[i]
            }
        }
    }

    // =========================================================================
    // Mic thread
    // =========================================================================

    fun processRender(pcm: ByteBuffer, bands: Int, frames: Int, rate: Int) {
        if (frames <= 0) return
        if (!enabled) {
            // After a failure a muted mic stays silent instead of passing echo.
            if (failed && muteMic) asFloatBuffer(pcm).let { p -> for (x in 0 until frames) p.put(x, 0f) }
            return
        }
        // The fifo pre-fills and block timing assume 48 kHz frames of 480 samples.
        // unsupportedWarned makes this report only once.
        if (rate != 48000 || frames != 480) {
            if (!unsupportedWarned) {
                unsupportedWarned = true
                disable("capture rate $rate / frames $frames / bands $bands unsupported")
            }
            return
        }

        val t0 = System.nanoTime()
        // CPU time is sampled only when AecRecorder is on. Otherwise cpu0 stays 0 and is not used.
        val cpu0 = if (AecRecorder.diagnosticsEnabled) Debug.threadCpuTimeNanos() else 0L
        inferTime = 0L
        try {
            val p = asFloatBuffer(pcm)
            val x = FloatArray(frames) { p.get(it) / 32768f }
            val out16k = resampler.resample(x)
            val micOut = fftFilter.filter(x)
            // inFifo delays x by the filter's delay, so each sample is subtracted from the filter
            // output for the same instant.
            for (i in 0 until frames) {
                inFifo.push(x[i])
                micFifo.push(inFifo.pop() - micOut[i])
            }
            for (v16k in out16k) {
                blockStage[blockFill++] = v16k
                if (blockFill == 128) {
                    processBlock()
                    blockFill = 0
                }
            }
            for (out in 0 until frames) {
                val ready = outFifo.pop()
                val mic = micFifo.pop()
                // Scale back to 16-bit range and clamp, so a loud mix saturates instead of
                // wrapping.
                p.put(out, ((ready + gain * mic) * 32768f).coerceIn(-32768f, 32767f))
            }
        } catch (t: Throwable) {
            disable("exception: $t")
            return
        }
        val frameTime = System.nanoTime() - t0
        totalFrameTime += frameTime

        if (frameTime > 10_000_000L) lateFrameCount++
        if (frameTime > maxFrameTime) {
            // Diagnostics describe only the slowest frame of the current 100-frame window.
            maxFrameTime = frameTime
            maxFrameInferTime = inferTime
            if (AecRecorder.diagnosticsEnabled) {
                cpuTime = Debug.threadCpuTimeNanos() - cpu0
                if (frameTime > 10_000_000L) {
                    // Field of the thread's stat line: the CPU it last ran on.
                    coreId = try {
                        File("/proc/self/task/${android.os.Process.myTid()}/stat").readText()
                            .substringAfterLast(')').trim().split(' ')[36].toInt()
                    } catch (e: Throwable) { -1 }
                    tinyStateCount = try {
                        var n = 0
                        for (buf in arrayOf(states1, states2)) {
                            for (i in 0 until buf.capacity()) {
                                val a = abs(buf[i])
                                // Counts very small non-zero state values, below 1e-30.
                                if (a != 0f && a < 1e-30f) n++
                            }
                        }
                        n
                    } catch (e: Throwable) { -1 }
                }
            }
        }
        // 100 frames of 10 ms make a window of about one second.
        if (++frameCounter >= 100) {
            val load = totalFrameTime / frameCounter
            // gcWindowCounts holds the 1-based indices of the last three windows with 5 or more
            // late frames, replacing the smallest. Counting those within 30 windows (about 30 s of
            // 10 ms frames) means, for example, late windows 5, 12 and 20 give warned = 3 at
            // window 20.
            val warned = if (windowCount > 0 && lateFrameCount >= 5) {
                val i = gcWindowCounts.indices.minByOrNull { gcWindowCounts[it] }!!
                gcWindowCounts[i] = windowCount + 1L
                gcWindowCounts.count { it > 0 && (windowCount + 1 - it < 30L) }
            } else {
                0
            }
            // load is the mean frame time in ns, so a budget of 6 ms compares against 6,000,000.
            if (load > budgetMs * 1_000_000L) {
                disable("too slow: ${load / 1000} µs per 10 ms frame (budget ${budgetMs} ms, model $loadedSize)")
            } else if (warned >= 3) {
                disable("too slow: $warned windows with 5+ of 100 frames over 10 ms within 30 s (model $loadedSize)")
            } else if (AecRecorder.diagnosticsEnabled) {
                val gcCount = try { Debug.getRuntimeStat("art.gc.gc-count")?.toLong() ?: 0L } catch (e: Throwable) { 0L }
                val gcTime  = try { Debug.getRuntimeStat("art.gc.gc-time")?.toLong() ?: 0L } catch (e: Throwable) { 0L }
                Log.i(
                    TAG,
                    "load ${load / 1000} µs per 10 ms frame, late=$lateFrameCount, max=${maxFrameTime / 1000} µs (model ${maxFrameInferTime/1000}, cpu ${cpuTime/1000}, core $coreId, tiny $tinyStateCount), gc=${gcCount - lastGcCount}/${gcTime - lastGcTime}ms, gain=${"%.2f".format(gain)}"
                )
                lastGcCount = gcCount; lastGcTime = gcTime
            }
            totalFrameTime = 0L; frameCounter = 0
            lateFrameCount = 0
            maxFrameTime = 0L; maxFrameInferTime = 0L; cpuTime = 0L; coreId = -1; tinyStateCount = 0
            windowCount++
        }
    }

    /** Runs both models on the 128 samples in [blockStage] and the matching
     *  loopback block, and queues 128 output samples. */
    private fun processBlock() {
        val blockLpb = FloatArray(128)
        // Read the loopback block that lines up with this mic block; re-sync
        // the read position when it has drifted too far.
        synchronized(lock) {
            // Aim at the loopback block that ends 640 samples behind the newest one written; for
            // example, inputCount 10000 gives want 9232, so samples 9232..9359 are read. The read
            // position moves by 128 per block and is re-aimed only when it has drifted more than
            // 480 samples from want, or on the first block (lpbRingStart -1).
            val want = inputCount - 640 - 128
            if (lpbRingStart < 0 || abs(lpbRingStart - want) > 480) lpbRingStart = want
            for (i in 0 until 128) {
                val s = lpbRingStart + i
                // Samples not yet written, negative, or already overwritten in the 64000-sample
                // ring stay zero rather than being read stale.
                if (s >= 0 && s < inputCount && (inputCount - s) < lpbRing.size) blockLpb[i] = lpbRing[(s % lpbRing.size).toInt()]
            }
            lpbRingStart += 128
        }
        // Slide both time windows by one block.
        micTimeBuf.copyInto(micTimeBuf, 0, 128, 512)
        // The newest block sits at 384..511; the oldest 128 samples are dropped.
        blockStage.copyInto(micTimeBuf, destinationOffset = 384)
        lpbTimeBuf.copyInto(lpbTimeBuf, 0, 128, 512)
        blockLpb.copyInto(lpbTimeBuf, destinationOffset = 384)

        micTimeBuf.copyInto(micSpecReal, startIndex = 0, endIndex = 512)
        micSpecImag.fill(0f)
        AudioChain.fft(micSpecReal, micSpecImag, false)
        lpbTimeBuf.copyInto(lpbSpecReal, startIndex = 0, endIndex = 512)
        lpbSpecImag.fill(0f)
        AudioChain.fft(lpbSpecReal, lpbSpecImag, false)

        // Model 1: mic + loopback magnitudes + states -> 257-bin mask, states.
        inMag.clear(); lpbMag.clear()
        // A 512-point FFT has 512 / 2 + 1 = 257 distinct bins.
        for (k in 0 until 257) {
            inMag.put(sqrt(micSpecImag[k] * micSpecImag[k] + micSpecReal[k] * micSpecReal[k]))
            lpbMag.put(sqrt(lpbSpecImag[k] * lpbSpecImag[k] + lpbSpecReal[k] * lpbSpecReal[k]))
        }
        inMag.rewind(); lpbMag.rewind()
        states1.rewind()
        mask.clear(); states1Out.clear()
        val t0 = System.nanoTime()
        model1!!.runForMultipleInputsOutputs(arrayOf<Any>(inMag, states1, lpbMag), mapOf<Int, Any>(maskOutputIndex to mask, states1OutIndex to states1Out))
        inferTime += System.nanoTime() - t0

        // Carry the output states into the next block.
        states1Out.rewind()
        // states1Out has the same capacity as states1, so put copies it whole without overflow.
        states1.clear(); states1.put(states1Out); states1.rewind()

        mask.rewind()
        for (k in 0 until 257) {
            val m = mask[k]
            micSpecReal[k] *= m
            micSpecImag[k] *= m
            // Mirror bins of the upper half for the inverse FFT.
            if (k in 1..<256) {
                val j = 512 - k
                micSpecReal[j] *= m
                micSpecImag[j] *= m
            }
        }

        // Model 2: masked time block + loopback block + states -> output block, states.
        AudioChain.fft(micSpecReal, micSpecImag, true)
        est.clear()
        est.put(micSpecReal, 0, 512)
        est.rewind()
        lpbTime.clear()
        lpbTime.put(lpbTimeBuf, 0, 512)
        lpbTime.rewind()
        states2.rewind()
        block.clear(); states2Out.clear()
        val t1 = System.nanoTime()
        model2!!.runForMultipleInputsOutputs(arrayOf<Any>(est, states2, lpbTime), mapOf<Int, Any>(blockOutputIndex to block, states2OutIndex to states2Out))
        inferTime += System.nanoTime() - t1

        states2Out.rewind()
        states2.clear(); states2.put(states2Out); states2.rewind()

        // Overlap-add the new block.
        outTimeBuf.copyInto(outTimeBuf, startIndex = 128)
        outTimeBuf.fill(0f, 384, 512)
        block.rewind()
        for (i in 0 until 512) outTimeBuf[i] = block[i] + outTimeBuf[i]

        // Gain for the mixed-in mic: output/input level of the oldest block, smoothed.
        var micEnergy = 0f
        var outEnergy = 0f
        for (i in 0 until 128) { micEnergy += micTimeBuf[i] * micTimeBuf[i]; outEnergy += outTimeBuf[i] * outTimeBuf[i] }
        // Target is the output-to-input RMS ratio, clamped to 0..1. A near-silent mic block gives
        // 1 to avoid dividing by about zero.
        val target = if (micEnergy < 1e-9f) 1f else sqrt(outEnergy / micEnergy).coerceIn(0f, 1f)
        // Move halfway toward the target each block: from 1 toward 0.2, gain goes 0.6, 0.4, 0.3.
        gain = (target - gain) * 0.5f + gain

        // Only those first 128 finished samples go on.
        for (v in upsampler.process(FloatArray(128) { outTimeBuf[it] })) outFifo.push(v)
    }

    // =========================================================================
    // Enable / disable
    // =========================================================================

    @JvmStatic
    fun setEnabled(next: Boolean) {
        // Disabling, or a prior failure, always clears muteMic.
        if (!next || failed) muteMic = false
        if (next == enabled) return
        if (next) {
            if (failed) return
            val ctx = appContext ?: return

            val requestedSize = modelSize
            // Sizes other than 256 come from files; until both exist, start
            // fetching them once and use the bundled 256 model.
            val size = if (requestedSize != 256) {
                val ready = modelFile(requestedSize, ctx, 1).exists() && modelFile(requestedSize, ctx, 2).exists()
                if (!ready) {
                    if (!modelLoading) {
                        // Set before starting the thread so repeated enables start only one fetch.
                        // This flag is not cleared here.
                        modelLoading = true
                        Thread(SwitchTask(requestedSize, 5, ctx)).start()
                    }
                    // Until both files exist, run the bundled 256 model.
                    256
                } else {
                    requestedSize
                }
            } else {
                256
            }
            // Reload only when a model is missing or the size changed.
            if (model1 == null || model2 == null || loadedSize != size) {
                try {
                    model1?.close(); model2?.close()
                } catch (e: Throwable) { }
                model1 = null; model2 = null
                try {
                    val options = Interpreter.Options()
                    // One interpreter thread per model.
                    options.setNumThreads(1)
                    if (size == 256) {
                        model1 = Interpreter(loadAsset(ctx, "aiaec/dtln_aec_256_1.tflite"), options)
                        model2 = Interpreter(loadAsset(ctx, "aiaec/dtln_aec_256_2.tflite"), options)
                    } else {
                        model1 = Interpreter(mapFile(modelFile(size, ctx, 1)), options)
                        model2 = Interpreter(mapFile(modelFile(size, ctx, 2)), options)
                    }
                    loadedSize = size

                    // Buffers are allocated once per model load, not per frame.
                    val backend1 = model1!!
                    val backend2 = model2!!
                    inMag = allocFloatBuffer(backend1.getInputTensor(0).numElements())
                    states1 = allocFloatBuffer(backend1.getInputTensor(1).numElements())
                    lpbMag = allocFloatBuffer(backend1.getInputTensor(2).numElements())
                    est = allocFloatBuffer(backend2.getInputTensor(0).numElements())
                    states2 = allocFloatBuffer(backend2.getInputTensor(1).numElements())
                    lpbTime = allocFloatBuffer(backend2.getInputTensor(2).numElements())
                    // Outputs: the mask has 257 elements and model 2's block 512; the other output is the states.
                    for (i in 0 until backend1.getOutputTensorCount()) {
                        // Any output whose element count is not 257 is taken as the states.
                        if (backend1.getOutputTensor(i).numElements() == 257) maskOutputIndex = i else states1OutIndex = i
                    }

                    for (i in 0 until backend2.getOutputTensorCount()) {
                        if (backend2.getOutputTensor(i).numElements() == 512) blockOutputIndex = i else states2OutIndex = i
                    }
                    // Size the state outputs to the state inputs so the carry-over copies fit
                    // exactly.
                    mask = allocFloatBuffer(257); states1Out = allocFloatBuffer(states1.capacity())
                    block = allocFloatBuffer(512); states2Out = allocFloatBuffer(states2.capacity())
                    Log.i(TAG, "models loaded: $size (state ${states1.capacity()} floats)")
                } catch (t: Throwable) {
                    Log.e(TAG, "model load failed ($size): $t")
                    model1 = null; model2 = null; loadedSize = 0
                    // Delete downloaded files that failed to load.
                    if (size != 256) { modelFile(size, ctx, 1).delete(); modelFile(size, ctx, 2).delete() }
                    // Returning here leaves enabled false.
                    return
                }
            }
        }
        // Runs on enable and on disable whenever a model is loaded, so the next enable starts from
        // zeroed windows, states and fifos.
        if (model1 != null) {
            // Reset all state so the models start from silence.
            micTimeBuf.fill(0f, 0, micTimeBuf.size)
            lpbTimeBuf.fill(0f, 0, lpbTimeBuf.size)
            outTimeBuf.fill(0f, 0, outTimeBuf.size)
            states1.clear(); while (states1.hasRemaining()) states1.put(0f); states1.rewind()
            states2.clear(); while (states2.hasRemaining()) states2.put(0f); states2.rewind()
            synchronized(lock) {
                // lpbRingStart -1 forces a re-aim on the first block.
                inputCount = 0; lpbRingStart = -1
                // A null resampler is recreated on the next capture call with the current rate.
                captureResampler = null
            }
            resampler.downsampler?.reset(); resampler.decimationPhase = 0; resampler.fractionalPos = 0.0
            fftFilter.reset(); upsampler.filter.reset()
            blockFill = 0
            gain = 1f
            totalFrameTime = 0; frameCounter = 0
            lateFrameCount = 0; windowCount = 0; maxFrameTime = 0; gcWindowCounts = LongArray(3)
            outFifo.clear(); micFifo.clear(); inFifo.clear()
            // Pre-fill the delay lines so mic and model output stay aligned.
            repeat(fftFilter.delay) { inFifo.push(0f) }
            // Pre-fill 384 samples so the first frames can pop output before any block is ready.
            repeat(384) { outFifo.push(0f) }
            // Pre-fill micFifo so the mixed-in mic lines up with the model output. The length is
            // the sum of the latencies, less the filter delay already held in inFifo.
            repeat(resampler.latencySamples + 1152 + upsampler.latency + 384 - fftFilter.delay) { micFifo.push(0f) }
        }
        // muteMic is set only while enabling and only if the user has not disabled it.
        enabled = next; muteMic = next && !userDisabled; Log.i(TAG, "enabled=$next")
    }
}
