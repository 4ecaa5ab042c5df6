/*
 * Drives the AudioEnhancer native module through the React host that the running app builds, and
 * checks the effects on AudioManager state, JS events, shared preferences and the capture and
 * playout chains. setUp takes the module, its context and the AudioManager from that host, and
 * tearDown destroys the host after each test. Promise methods run synchronously through call,
 * which returns whatever the promise was settled with. Events are read back from the context's
 * recorded jsCalls, and idle advances the main looper so posted callbacks and timers fire. Fields
 * such as AudioEnhancerModule.speakerphoneRoute and AudioChain.externalProcessor outlive the host,
 * so the tests set or reset them by hand.
 */
package com.brateren.zulalive

import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaRecorder
import android.media.audiofx.AudioEffect
import android.os.Looper
import android.view.WindowManager
import app.media.AiAecProcessor
import app.media.AudioChain
import app.runtime.ReactHostHolder
import com.facebook.react.ReactApplication
import com.facebook.react.runtime.ReactHostImpl
import com.dorvitix.reactnative.LiveKitReactNative
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import java.io.File
import java.util.Random
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.math.sqrt
import livekit.org.webrtc.audio.WavAudioDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowAudioEffect
import org.robolectric.shadows.ShadowAudioManager

/** Robolectric's audio manager wants "k=v;"; devices take "k=v" as the module sends it. */
@Implements(AudioManager::class)
class PlainParamsAudioManager : ShadowAudioManager() {
    /**
     * Appends a trailing semicolon only when it is missing, so "echo_cancellation=off" is stored
     * as "echo_cancellation=off;" and getParameter("echo_cancellation") can find it later; input
     * that already ends in ";" passes through unchanged.
     */
    @Implementation
    override fun setParameters(keyValuePairs: String) =
        super.setParameters(if (keyValuePairs.endsWith(";")) keyValuePairs else "$keyValuePairs;")
}

/**
 * The shadows entry puts PlainParamsAudioManager behind every AudioManager in these tests; without
 * it the module's parameter writes could not be read back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlainParamsAudioManager::class])
class AudioEnhancerModuleTest {
    /**
     * The host's current context, whose recorded jsCalls are what events filters.
     */
    private lateinit var ctx: ReactApplicationContext
    private lateinit var module: AudioEnhancerModule
    private lateinit var am: AudioManager

    /**
     * Kept so tearDown can destroy the exact host that setUp took the module from.
     */
    private lateinit var host: ReactHostImpl

    @Before
    fun setUp() {
        // MainApplication has started; its React host makes the module by name.
        val app = RuntimeEnvironment.getApplication()
        host = (app as ReactApplication).reactHost as ReactHostImpl
        module = host.getNativeModule("AudioEnhancer") as AudioEnhancerModule
        ctx = host.currentReactContext as ReactApplicationContext
        am = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    @After
    fun tearDown() {
        host.destroy("test end", null)
        // Cleared together with the destroy so the holder does not keep pointing at a destroyed
        // host.
        ReactHostHolder.reactHost = null
    }

    /**
     * out starts as the "unsettled" sentinel, so a method that never settles its promise returns
     * that string rather than null. Resolve and reject both store their first argument, so only
     * the value tells them apart. This works only for methods that settle before returning on the
     * calling thread.
     */
    private fun call(method: (Promise) -> Unit): Any? {
        var out: Any? = "unsettled"
        method(PromiseImpl({ out = it[0] }, { out = it[0] }))
        return out
    }

    /**
     * Keeps "emit" calls whose first argument is the event name and returns their payloads in emit
     * order, so last() is the newest.
     */
    private fun events(name: String) =
        ctx.jsCalls.filter { it.method == "emit" && it.args[0] == name }.map { it.args[1] }

    /**
     * With the default of 0 this runs only tasks that are already due, without moving the clock
     * forward.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS)

    @Test
    fun routeReportAndRouteChangedEvent() {
        // With no output devices added, the route reports as "earpiece", both directly and as the
        // starting value of monitoring.
        assertEquals("earpiece", call(module::getAudioRoute))
        assertEquals("earpiece", call(module::startAudioRouteMonitoring))
        shadowOf(am).addOutputDevice(
            AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build(), true
        )
        // The wired headset reaches the monitoring callback only after the looper runs, which
        // emits AudioRouteChanged with "headset".
        idle()
        assertEquals("headset", events("AudioRouteChanged").last())
        assertEquals(true, call(module::stopAudioRouteMonitoring))
    }

    @Test
    fun roomModesAndOtherAppsCall() {
        // This is set on the companion, so it holds for every later test in the same process.
        AudioEnhancerModule.speakerphoneRoute = true
        am.mode = AudioManager.MODE_IN_COMMUNICATION
        // With the communication mode marked as the module's own, forceMediaMode may switch it to
        // MODE_NORMAL, turn the speakerphone on and set echo_cancellation to "off".
        module.setOwnCallMode(true)
        assertEquals(true, call(module::forceMediaMode))
        assertEquals(AudioManager.MODE_NORMAL, am.mode)
        assertTrue(am.isSpeakerphoneOn)
        assertEquals("off", shadowOf(am).getParameter("echo_cancellation"))

        assertEquals(true, call(module::forceVoiceMode))
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.mode)
        assertEquals("on", shadowOf(am).getParameter("echo_cancellation"))

        // restoreNormalMode turns the speakerphone off as well as returning to MODE_NORMAL.
        assertEquals(true, call(module::restoreNormalMode))
        assertEquals(AudioManager.MODE_NORMAL, am.mode)
        assertFalse(am.isSpeakerphoneOn)

        // Another app takes the audio mode for a call while the room holds its route.
        module.setOwnCallMode(false)
        // Own call mode is now off. After the room forces media mode, setting MODE_IN_CALL stands
        // in for another app's call. The one-second idle lets the module notice and emit
        // ZulaCallInterruption with active true. After that, forceMediaMode resolves false, and
        // restoreNormalMode still resolves true but leaves the other app's mode in place.
        assertEquals(true, call(module::forceMediaMode))
        am.mode = AudioManager.MODE_IN_CALL
        idle(1)
        assertEquals(true, (events("ZulaCallInterruption").last() as ReadableMap).getBoolean("active"))
        assertEquals(false, call(module::forceMediaMode))
        assertEquals(true, call(module::restoreNormalMode))
        assertEquals(AudioManager.MODE_IN_CALL, am.mode)
    }

    @Test
    fun platformEffectsForRecordingSessions() {
        // Registers AEC and NS descriptors, so the platform reports both effect types as
        // available.
        for (type in listOf(AudioEffect.EFFECT_TYPE_AEC, AudioEffect.EFFECT_TYPE_NS)) {
            ShadowAudioEffect.addEffect(AudioEffect.Descriptor(type.toString(), UUID.randomUUID().toString(), "Insert", "fx", "test"))
        }
        // Even with the effects available, no recording session exists yet, so the diagnosis is
        // "critical" and AEC cannot be injected.
        assertEquals("critical", (call(module::runDiagnosis) as ReadableMap).getString("severity"))
        assertEquals(false, call(module::injectAEC))

        val shadow = shadowOf(am)
        // One active VOICE_COMMUNICATION recording with session id 42 gives injectAEC and injectNS
        // a session to attach to. The session is then listed by id, described by source name and
        // marked aecInjectable.
        shadow.setActiveRecordingConfigurations(
            listOf(shadow.createActiveRecordingConfiguration(42, MediaRecorder.AudioSource.VOICE_COMMUNICATION, "app")),
            true
        )
        assertEquals(true, call(module::injectAEC))
        assertEquals(true, call(module::injectNS))
        assertEquals(42, (call(module::getActiveSessionIds) as JavaOnlyArray).getInt(0))
        val info = (call(module::getDetailedSessionInfo) as JavaOnlyArray).getMap(0)
        assertEquals("VOICE_COMMUNICATION", info.getString("sourceName"))
        val diagnosis = call(module::runDiagnosis) as ReadableMap
        assertEquals("ok", diagnosis.getString("severity"))
        assertTrue(diagnosis.getArray("sessions")!!.getMap(0).getBoolean("aecInjectable"))
    }

    // 1 s of a 1 kHz tone (amplitude 8000) under white noise (rms 1000) run as the mic: over the
    // last half second, the tone must keep its amplitude and the rest fall below a third.
    private fun assertDenoisedWithToneKept() {
        val rnd = Random(3)
        val file = File(ctx.cacheDir, "noisy.wav")
        // sin(PI * it / 24) has a period of 48 samples, which is 1 kHz at 48000 Hz. Seed 3 makes
        // the noise the same on every run.
        WavAudioDevice.write(file, WavAudioDevice.Wav(48000, FloatArray(48000) { (8000 * sin(PI * it / 24) + 1000 * rnd.nextGaussian()).toFloat() }))
        val out = WavAudioDevice.run(file, 0, null, null)[0].samples
        // c and s are the tone's cosine and sine components over the last 24000 samples; dividing
        // by 12000, half the count, turns each sum into an amplitude, because sin² averages 1/2.
        // For example, a clean 8000·sin tone gives s = 8000 and c = 0.
        val c = (24000 until 48000).sumOf { out[it] * cos(PI * it / 24) } / 12000
        val s = (24000 until 48000).sumOf { out[it] * sin(PI * it / 24) } / 12000
        // The residual energy left after the fitted tone is removed; its RMS must stay under 330,
        // about a third of the input noise RMS of 1000, while the tone stays within 400 (5 %) of
        // 8000.
        val rest = (24000 until 48000).sumOf { (out[it] - c * cos(PI * it / 24) - s * sin(PI * it / 24)).let { r -> r * r } }
        assertEquals(8000.0, hypot(c, s), 400.0)
        assertTrue(sqrt(rest / 24000) < 330)
    }

    @Test
    fun noiseLevelsInstallProcessorsOnCaptureChain() {
        // Level 1 installs the classic RNNoise processor and level 2 the newer one. The strong
        // engine name then replaces the processor outright, and level 0 disables RNNoiseProcessor
        // and turns getNSEnabled false.
        call { module.setNoiseLevel(1, it) }
        assertSame(RNNoiseClassicProcessor, AudioChain.externalProcessor)
        assertDenoisedWithToneKept()
        call { module.setNoiseLevel(2, it) }
        assertSame(RNNoiseProcessor, AudioChain.externalProcessor)
        assertDenoisedWithToneKept()
        assertEquals(true, call(module::getNSEnabled))
        call { module.setStrongNoiseEngine("dtln", it) }
        assertSame(app.media.DtlnNoiseSuppressor, AudioChain.externalProcessor)
        call { module.setStrongNoiseEngine("deepfilter", it) }
        assertSame(DeepFilterNs, AudioChain.externalProcessor)
        call { module.setNoiseLevel(0, it) }
        assertFalse(RNNoiseProcessor.enabled)
        assertEquals(false, call(module::getNSEnabled))
        // The external processor is global, so it is cleared here so that later tests do not
        // capture through it.
        AudioChain.externalProcessor = null
    }

    @Test
    fun aiAecSettingsAndState() {
        // The "zula_audio" preferences are where the module stores these settings, and where
        // MainApplication.nearendFieldTrials reads them back.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("zula_audio", Context.MODE_PRIVATE)
        call { module.setAecMode("hybrid", it) }
        // Model 512 and hyb_s 4 are stored as passed, but the stored budget is 6, which is not any
        // argument as given.
        call { module.setAiAecConfig(512.0, 2.0, 4.0, 12.0, it) }
        call { module.setAiAecUserChoice(1, it) }
        // Of the two thresholds, the second (0.2) is the one stored under aec_nearend_hf_suppress
        // and carried into the field trial string.
        call { module.setAecNearendHfThresholds(0.1, 0.2, it) }
        assertEquals("hybrid", prefs.getString("aec_mode", null))
        assertEquals(512, prefs.getInt("ai_aec_model", 0))
        assertEquals(6, prefs.getInt("ai_aec_budget_ms", 0))
        assertEquals(4f, prefs.getFloat("ai_aec_hyb_s", 0f))
        assertEquals(1, prefs.getInt("ai_aec_choice", -1))
        assertEquals(0.2f, prefs.getFloat("aec_nearend_hf_suppress", 0f))
        // What the next cold start makes of them.
        assertTrue(MainApplication.nearendFieldTrials(prefs).endsWith("SuppressOverride/0.2/"))

        // A recorded failed version together with the processor's blocked flag makes the state
        // report blocked. clearAiAecBlock must clear both the flag and the preference key, and it
        // leaves the chosen mode untouched.
        prefs.edit().putInt("ai_aec_failed_version", 541).commit()
        AiAecProcessor.blocked = true
        assertEquals(true, (call(module::getAecState) as ReadableMap).getBoolean("blocked"))
        call(module::clearAiAecBlock)
        val state = call(module::getAecState) as ReadableMap
        assertEquals("hybrid", state.getString("mode"))
        assertFalse(state.getBoolean("blocked"))
        assertFalse(prefs.contains("ai_aec_failed_version"))
    }

    /**
     * Twenty 10 ms frames (480 samples at 48 kHz) of a sine at amplitude 0.5 go through
     * applyPlayout in place, with the phase kept across frames by f * 480 + i. Only the last 10
     * frames (4800 samples) are summed, so that gains and filters have settled. The RMS is divided
     * by the input RMS 0.5/√2 ≈ 0.354, so 1.0 means an unchanged level.
     */
    private fun rmsThroughPlayout(hz: Double): Double {
        val frame = FloatArray(480)
        var sum = 0.0
        for (f in 0 until 20) {
            for (i in frame.indices) frame[i] = sin(2 * Math.PI * hz * (f * 480 + i) / 48000).toFloat() * 0.5f
            LiveKitReactNative.applyPlayout(frame, frame.size)
            if (f >= 10) for (x in frame) sum += x * x
        }
        return sqrt(sum / 4800) / (0.5 / sqrt(2.0))
    }

    @Test
    fun renderGainCapEqTrebleAndMuteReachPlayout() {
        // A render volume of 50 gives a level of 0.5.
        call { module.setRenderVolume(50.0, it) }
        assertEquals(0.5, rmsThroughPlayout(440.0), 0.02)
        // Media volume at the top step, capped at 60 %: -40 dB down, kept at the 0.05 floor.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0)
        assertEquals(true, call { module.setSpeakerVolumeCap(60.0, it) })
        // The expected 0.025 is the render volume of 0.5 times the 0.05 floor.
        assertEquals(0.025, rmsThroughPlayout(440.0), 0.002)
        // A volume change below the cap lifts it; back at the top it holds again.
        val volumeChanged = Intent("android.media.VOLUME_CHANGED_ACTION")
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0)
        RuntimeEnvironment.getApplication().sendBroadcast(volumeChanged)
        idle()
        assertEquals(0.5, rmsThroughPlayout(440.0), 0.02)
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0)
        RuntimeEnvironment.getApplication().sendBroadcast(volumeChanged)
        idle()
        assertEquals(0.025, rmsThroughPlayout(440.0), 0.002)
        // Headphones take the output off the speaker, where the cap does not apply.
        shadowOf(am).addOutputDevice(
            AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build(), true
        )
        assertEquals(0.5, rmsThroughPlayout(440.0), 0.02)

        // Ten bands with only the last at -24 dB: 440 Hz passes at 0.5, while 16 kHz drops below
        // 0.05.
        val bands = JavaOnlyArray.of(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, -24.0)
        assertEquals(true, call { module.setEqualizer(true, bands, it) })
        assertEquals(0.5, rmsThroughPlayout(440.0), 0.03)
        assertTrue(rmsThroughPlayout(16000.0) < 0.05)
        call { module.setEqualizer(false, bands, it) }
        // A 12 dB cut is an amplitude factor of about 0.25, so a 20 kHz tone comes out near 0.5 ×
        // 0.25 = 0.125.
        assertEquals(true, call { module.setTrebleCut(12.0, it) })
        assertEquals(0.5 * 0.25, rmsThroughPlayout(20000.0), 0.02)
        call { module.setSpeakerMute(true, it) }
        // Mute must give exact silence, so the tolerance is zero.
        assertEquals(0.0, rmsThroughPlayout(440.0), 0.0)
        call { module.setSpeakerMute(false, it) }
        // Treble, mute and volume go back to their defaults, because applyPlayout is called
        // statically and its settings are not tied to this module's host.
        call { module.setTrebleCut(0.0, it) }
        call { module.setRenderVolume(100.0, it) }
    }

    @Test
    fun keepScreenOnTogglesActivityWindowFlag() {
        // keepScreenOn works on the current activity, so one is built and resumed first.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        call(module::keepScreenOn)
        idle()
        // The flag is set and cleared on the main looper, so each check comes after idle.
        val flags = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON }
        assertNotEquals(0, flags())
        call(module::releaseScreenOn)
        idle()
        assertEquals(0, flags())
    }
}
