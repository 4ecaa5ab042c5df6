/*
 * Drives the capture and playout chain through WavAudioDevice.run, which feeds a WAV file frame by
 * frame (or, with no file, the given number of frames) and returns capture then playout output.
 * AudioChain, AudioBuffers, AiAecProcessor, AecRecorder and the noise suppressors keep their
 * settings in static state, so setUp returns them to one baseline before every test, and tests
 * that change more restore it themselves. mic() builds repeatable input and rms() measures level
 * over a sample range. The tests cover ramp, gain and mute, music mixing and echo cancellation,
 * the AI AEC time budget and model download, suppressor fallback, and recording started by marker
 * files.
 */
package app.media

import android.app.Application
import app.audio.NoiseSuppressionFactoryHook
import app.dispatch.SwitchTask
import com.brateren.zulalive.AudioEnhancerModule
import com.brateren.zulalive.DeepFilterNs
import com.brateren.zulalive.RNNoiseProcessor
import com.dorvitix.reactnative.LiveKitReactNative
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.oney.WebRTCModule.WebRTCModuleOptions
import java.io.File
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.math.sin
import kotlin.math.sqrt
import livekit.org.webrtc.audio.WavAudioDevice
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioEngineTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        WebRTCModuleOptions.getInstance().audioProcessingFactoryFactory = NoiseSuppressionFactoryHook(null, 1)
        AecRecorder.configure(null)
        AiAecProcessor.preferred = false
        AiAecProcessor.setEnabled(false)
        AiAecProcessor.appContext = app
        AiAecProcessor.budgetMs = 6
        AudioChain.externalProcessor = null
        AudioChain.gain = 1f
        AudioChain.muted = false
        AudioChain.rampEnabled = false
        AudioChain.lastCallNanos = 0L
        AudioChain.musicActive = false
        AudioBuffers.stopRecording()
    }

    // A 440 Hz tone (amplitude [tone]) plus white noise ([noise] rms), 16-bit scale.
    private fun mic(frames: Int, tone: Float, noise: Float, rate: Int = 48000): File {
        // A fixed seed gives the same noise on every run, so the rms thresholds stay stable.
        val rnd = Random(7)
        // Frames are 10 ms, so rate/100 samples each: 480 at 48 kHz and 441 at 44.1 kHz; 60 frames
        // at 48 kHz make 28800 samples.
        val s = FloatArray(frames * rate / 100) { (tone * sin(2 * Math.PI * 440 * it / rate) + noise * rnd.nextGaussian()).toFloat() }
        return File(app.cacheDir, "mic-$rate.wav").also { WavAudioDevice.write(it, WavAudioDevice.Wav(rate, s)) }
    }

    /**
     * Root mean square over from until to; to must be greater than from, or the division is by
     * zero or negative.
     */
    private fun rms(s: FloatArray, from: Int, to: Int) = sqrt((from until to).sumOf { s[it].toDouble() * s[it] } / (to - from))

    @Test
    fun captureChainAppliesRampGainAndMute() {
        val file = mic(60, 8000f, 500f)
        val input = WavAudioDevice.read(file).samples
        val module = AudioEnhancerModule(ReactApplicationContext(app))
        AudioChain.rampEnabled = true
        // The gain is set through the React module, the same way JS sets it.
        module.setMicGain(0.5, PromiseImpl(null, null))
        val out = WavAudioDevice.run(file, 0, null, null)[0].samples
        // Mic open: 15 silent frames, a 25-frame fade, then the gain alone.
        for (i in 0 until 15 * 480) assertEquals(0f, out[i], 0f)
        // k = 13060 lies 5860 samples (12 frames and 100 samples) into the fade that starts at
        // frame 15; over the fade's 12000 samples (25 × 480) the level is 5860/12000 ≈ 0.488,
        // which is then multiplied by the gain of 0.5.
        val k = 27 * 480 + 100
        assertEquals(input[k] * (12 * 480 + 100) / 12000f * 0.5f, out[k], 1f)
        // From frame 40 (15 silent plus 25 fading) only the gain applies; the tolerance of 1
        // covers rounding.
        for (i in 40 * 480 until out.size) assertEquals(input[i] * 0.5f, out[i], 1f)
        module.setVoiceMuted(true, PromiseImpl(null, null))
        val muted = WavAudioDevice.run(file, 0, null, null)[0].samples
        // Mute zeroes every sample, not only those of the silent opening.
        assertTrue(muted.all { it == 0f })
        // Hot-mic music (0.1 s, 50000 x volume 0.6) is mixed in under the -1 dBFS limiter; no ramp
        // here, whatever the time since the last run.
        module.setVoiceMuted(false, PromiseImpl(null, null))
        AudioChain.rampEnabled = false
        // Counters start at zero so that processedCount below counts this run only.
        AudioBuffers.resetCounters()
        // Written under AudioBuffers.lock, the lock the chain reads them under; 4800 samples are
        // 10 frames at 48 kHz.
        synchronized(AudioBuffers.lock) {
            AudioBuffers.captureBuffer.fill(50000f, 0, 4800)
            AudioBuffers.renderBuffer.fill(50000f, 0, 4800)
            AudioBuffers.writeIndex = 4800
            AudioBuffers.bufferedCount = 4800
        }
        val mixed = WavAudioDevice.run(file, 0, null, null)[0].samples
        // Music alone at 50000 × 0.6 = 30000 would pass -1 dBFS (32768 × 10^(-1/20) ≈ 29205), so
        // every mixed sample must stay below 29210 and still well above the voice alone.
        assertTrue((0 until 4800).all { mixed[it] > 20000f && mixed[it] < 29210f })
        // Once the 4800 buffered samples are used up, the output is the voice at gain 0.5 again.
        for (i in 4800 until out.size) assertEquals(input[i] * 0.5f, mixed[i], 1f)
        assertEquals(4800L, AudioBuffers.processedCount)
    }

    @Test
    fun musicRingReachesPlayoutAndEchoReference() {
        // 1 kHz music in the ring, played at half volume; the mic hears it as a quieter echo.
        AudioChain.resetState()
        // With half volume each playout sample should be the ring sample × 0.5.
        AudioChain.musicVolume = 0.5f
        // 40000 ring samples (about 0.83 s at 48 kHz) of a tone of amplitude 16000, left and right
        // equal, written under AudioChain.lock.
        synchronized(AudioChain.lock) {
            for (i in 0 until 40000) {
                AudioChain.ringLeft[i] = (16000 * sin(2 * Math.PI * 1000 * i / 48000)).toFloat()
                AudioChain.ringRight[i] = AudioChain.ringLeft[i]
            }
            AudioChain.writeIndex = 40000
            AudioChain.bufferedCount = 40000
        }
        AiAecProcessor.failed = false
        // A budget of 1000 ms keeps the AI AEC from being switched off for slowness during this
        // test.
        AiAecProcessor.budgetMs = 1000
        AiAecProcessor.preferred = true
        // Neutral render settings with no EQ, no treble cut and the speaker unmuted, so playout is
        // the ring at music volume alone.
        LiveKitReactNative.setRenderGain(1f)
        LiveKitReactNative.setEqualizerEnabled(false)
        LiveKitReactNative.setTrebleCutDb(0f)
        LiveKitReactNative.scheduleReapply()
        LiveKitReactNative.audioDeviceModule.setSpeakerMute(false)
        val echo = File(app.cacheDir, "echo.wav")
        // The mic input is the ring alone at a quarter of its level.
        WavAudioDevice.write(echo, WavAudioDevice.Wav(48000, FloatArray(40000) { AudioChain.ringLeft[it] / 4 }))
        val (capture, playout) = WavAudioDevice.run(echo, 0, null, null)
        // The first 4800 samples (0.1 s) of playout must match the ring at half volume within 0.5.
        for (i in 0 until 4800) assertEquals(AudioChain.ringLeft[i] * 0.5f, playout.samples[i], 0.5f)
        // preferred was set, so opening the mic switched the AI AEC on.
        assertTrue(AiAecProcessor.enabled)
        // The render frames are the AEC reference: the echo is cancelled from the mic.
        assertTrue(rms(capture.samples, 24000, 36000) < 0.1 * rms(WavAudioDevice.read(echo).samples, 24000, 36000))
    }

    @Test
    fun aiAecSwitchesOnAtMicOpenAndDisablesPastBudget() {
        // Clears the stored failure so the value read at the end can only come from this run.
        app.getSharedPreferences("zula_audio", 0).edit().clear().commit()
        var failures = 0
        AiAecProcessor.onFailure = { failures++ }
        AiAecProcessor.failed = false
        // A budget of 0 ms is exceeded by any processing time, forcing the over-budget path.
        AiAecProcessor.budgetMs = 0
        AiAecProcessor.preferred = true
        // 150 frames of pure tone: the checks need sound before frame 100 and silence from frame
        // 100 on.
        val file = mic(150, 8000f, 0f)
        val out = WavAudioDevice.run(file, 0, null, null)[0].samples
        // Processed (the model path delays the voice) for 100 frames, then over budget: off, mic silenced.
        assertTrue(rms(out, 50 * 480, 100 * 480) > 1000)
        assertTrue((100 * 480 until out.size).all { out[it] == 0f })
        assertTrue(AiAecProcessor.failed)
        assertEquals(1, failures)
        // The failure is also stored in the zula_audio preferences under ai_aec_failed_version.
        assertEquals(541, app.getSharedPreferences("zula_audio", 0).getInt("ai_aec_failed_version", 0))
    }

    @Test
    fun served128ModelWithWrongChecksumIsDeletedWhileBundled256StaysInUse() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("not the published model"))
        server.start()
        try {
            // Model downloads go to the mock server, whose only answer is a body that fails the
            // checksum.
            SwitchTask.modelBaseUrl = server.url("/app/aiaec/").toString()
            AiAecProcessor.failed = false
            AiAecProcessor.modelLoading = false
            // Choosing the 128 model starts a download; modelSize is static, so finally puts 256
            // back.
            AiAecProcessor.modelSize = 128
            AiAecProcessor.setEnabled(true)
            assertTrue(AiAecProcessor.enabled)
            // takeRequest waits up to 5 s, and the !! fails the test if no request arrived.
            assertEquals("/app/aiaec/dtln_aec_128_1.tflite", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
            val deadline = System.currentTimeMillis() + 5000
            // Loading runs off the test thread, so this polls for up to 5 s until it ends.
            while (AiAecProcessor.modelLoading && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertFalse(AiAecProcessor.modelLoading)
            // The rejected download leaves filesDir/aiaec empty, while the AEC stays on with the
            // bundled 256 model.
            assertTrue(File(app.filesDir, "aiaec").list()!!.isEmpty())
            assertTrue(AiAecProcessor.enabled)
        } finally {
            AiAecProcessor.modelSize = 256
            server.shutdown()
        }
    }

    @Test
    fun dtlnFailureFallsBackToRnnoise() {
        // DTLN needs the context; RNNoise is enabled as well so it can take over.
        DtlnNoiseSuppressor.context = app
        DtlnNoiseSuppressor.setEnabled(true)
        RNNoiseProcessor.setEnabled(true)
        AudioChain.externalProcessor = DtlnNoiseSuppressor
        val noisy = mic(100, 0f, 1000f)
        val input = WavAudioDevice.read(noisy).samples
        val out = WavAudioDevice.run(noisy, 0, null, null)[0].samples
        // Noise only: from 0.5 s to 1 s the output must be at least 20% quieter than the input.
        assertTrue(rms(out, 24000, 48000) < 0.8 * rms(input, 24000, 48000))
        // A 44.1 kHz mic is not supported: DTLN gives up and the chain runs RNNoise instead, which
        // takes 48 kHz only and gives up as well.
        val other = mic(50, 0f, 1000f, 44100)
        // The output is not needed; this run only triggers both fallbacks.
        WavAudioDevice.run(other, 0, null, null)
        assertFalse(DtlnNoiseSuppressor.isEnabled())
        // The capture chain itself stays on; only the suppressors gave up.
        assertTrue(AudioChain.capture.isEnabled())
        val after = WavAudioDevice.run(noisy, 0, null, null)[0].samples
        // With both suppressors off, the 48 kHz noise passes through sample for sample unchanged.
        assertTrue(input.indices.all { after[it] == input[it] })
        // RNNoiseProcessor.disabled is static and is reset so later tests can use RNNoise again.
        RNNoiseProcessor.disabled = false
    }

    @Test
    fun deepFilterWithoutNativeLibraryFallsBack() {
        DeepFilterNs.context = app
        // 0 means no engine could be created because the native library is absent.
        assertEquals(0L, DeepFilterNs.createEngine())
        RNNoiseProcessor.setEnabled(true)
        AudioChain.externalProcessor = DeepFilterNs
        val file = mic(50, 0f, 1000f)
        val out = WavAudioDevice.run(file, 0, null, null)[0].samples
        assertFalse(DeepFilterNs.isEnabled())
        assertTrue(AudioChain.capture.isEnabled())
        // RNNoise takes over within the same run: from 0.25 s to 0.5 s the output is below 30% of
        // the input level.
        assertTrue(rms(out, 12000, 24000) < 0.3 * rms(WavAudioDevice.read(file).samples, 12000, 24000))
    }

    @Test
    fun markerFilesStartAndStopRecording() {
        val dir = File(app.cacheDir, "aecrec").apply { mkdirs() }
        // configure takes the cache dir; the aecrec folder and its aecrec.on marker live under it.
        AecRecorder.configure(app.cacheDir)
        // Counting starts at zero so the recorded span is frames 100..199, which the size check
        // below counts on.
        AecRecorder.frameCounter = 0
        val marker = File(dir, "aecrec.on").apply { createNewFile() }
        WavAudioDevice.run(null, 150, null, null)
        assertTrue(AecRecorder.recording)
        marker.delete()
        WavAudioDevice.run(null, 100, null, null)
        assertFalse(AecRecorder.recording)
        val deadline = System.currentTimeMillis() + 5000
        // The files are closed on another thread; this waits up to 5 s for its log line before
        // measuring them.
        while (ShadowLog.getLogsForTag("AppAecRec").none { it.msg == "files closed" } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Frames 100..199 were recorded: render (mode 0) and capture (mode 1), 480 samples each.
        for (prefix in listOf("render-", "capture-")) {
            val f = dir.listFiles()!!.single { it.name.startsWith(prefix) && it.name.endsWith(".zrec") }
            // 100 frames, each 960 bytes for 480 two-byte samples plus 16 more bytes.
            assertEquals(100L * (16 + 960), f.length())
        }
    }
}
