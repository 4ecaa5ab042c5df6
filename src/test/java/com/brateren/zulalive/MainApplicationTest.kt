/*
 * Robolectric tests of the application start and of memory trimming. The start reads the
 * zula_audio preferences and marker files under the external files folder. It publishes the
 * outcome through static settings of LiveKitReactNative, AudioEnhancerModule, AiAecProcessor and
 * AudioChain, and through the WebRTC field-trial string. The first test rewrites prefs and markers
 * and calls onCreate again, so its steps run in order and each builds on what the previous one
 * left. The second test registers trimmables in the shared registry and checks which trim type
 * each level number produces.
 */
package com.brateren.zulalive

import android.app.NotificationManager
import app.media.AiAecProcessor
import app.media.AudioChain
import app.media.MemoryTrimRegistry
import com.dorvitix.reactnative.LiveKitReactNative
import com.facebook.common.memory.MemoryTrimType
import com.facebook.common.memory.MemoryTrimmable
import com.oney.WebRTCModule.WebRTCModuleOptions
import java.io.File
import livekit.org.webrtc.ExternalAudioProcessingFactory
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    /**
     * Robolectric creates this application and runs its onCreate before the test body, which is
     * why the first assertions need no explicit start.
     */
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Mode 0 is MODE_PRIVATE. The edits below use commit, so the values are written before the
     * next onCreate reads them.
     */
    private val prefs = app.getSharedPreferences("zula_audio", 0)
    /**
     * A getter rather than a stored value, so each assertion sees the string that the latest
     * onCreate left on the shared options singleton.
     */
    private val trials get() = WebRTCModuleOptions.getInstance().fieldTrials

    /**
     * Markers are never deleted within a test, so every later onCreate still sees the earlier
     * ones; speakerphone.off is still in force in the third step.
     */
    private fun marker(path: String) = File(app.getExternalFilesDir(null), path).run { parentFile!!.mkdirs(); createNewFile() }

    /**
     * Runs before and after every test, because the hybrid flag lives in static state that
     * outlives the application object and would otherwise leak between tests.
     */
    @Before @After
    fun resetHybrid() {
        AiAecProcessor.hybridActive = false
    }

    @Test
    fun startAppliesPrefsAndMarkers() {
        // Started from the manifest with no prefs: defaults.
        val aec3 = "WebRTC-Aec3EnforceConservativeHfSuppression/Enabled/WebRTC-Aec3ConservativeTailFreqResponse/Enabled/"
        // With no prefs, the string holds the two conservative AEC3 flags followed by the near-end
        // HF mask overrides, 0.03 transparent and 0.05 suppress.
        assertEquals(aec3 + "WebRTC-Aec3SuppressorNearendHfMaskTransparentOverride/0.03/" +
            "WebRTC-Aec3SuppressorNearendHfMaskSuppressOverride/0.05/", trials)
        assertTrue(LiveKitReactNative.useLowLatencyPlayout && LiveKitReactNative.useStereoPlayout)
        assertFalse(LiveKitReactNative.useStereoCapture) // this WebRTC build has no mono-mic patch
        assertEquals("back", LiveKitReactNative.getPreferredMicAddress())
        assertTrue(AudioEnhancerModule.speakerphoneRoute)
        val channel = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("voice_room_channel")
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.importance)
        assertEquals("Voice room active in background", channel.description)
        assertNull(channel.sound)
        // The factory is built on demand from the stored Callable. Resetting a processor with a
        // rate is how a new sample rate arrives, and the chain must keep the capture rate and the
        // music rate apart.
        val factory = WebRTCModuleOptions.getInstance().audioProcessingFactoryFactory.call() as ExternalAudioProcessingFactory
        factory.capturePostProcessing.reset(32000) // the capture chain takes the new rate
        factory.renderPreProcessing.reset(44100) // the music render source takes its own
        assertEquals(32000, AudioChain.sampleRate)
        assertEquals(44100, AudioChain.musicSampleRate)
        // Both rates go back to 48000, so later steps and other tests do not inherit 32000 and
        // 44100 from static state.
        factory.capturePostProcessing.reset(48000)
        factory.renderPreProcessing.reset(48000)

        // AEC3 with an invalid HF pair (dropped) and an ENR override; hybrid asked for but blocked.
        prefs.edit().putBoolean("playout_low_latency", false).putBoolean("playout_stereo", false)
            .putString("mic_preferred_address", "front").putFloat("aec_nearend_hf_transparent", 0.2f)
            .putFloat("aec_nearend_hf_suppress", 0.1f).putFloat("aec_dominant_nearend_enr", 5f)
            .putString("aec_mode", "hybrid").putInt("ai_aec_failed_version", 541)
            .putInt("ai_aec_model", 300).putInt("ai_aec_budget_ms", 12).putBoolean("mic_open_ramp", false).commit()
        marker("zulatest/speakerphone.off")
        // A second onCreate on the same application object re-reads the prefs and markers and
        // overwrites the static settings.
        app.onCreate()
        assertFalse(LiveKitReactNative.useLowLatencyPlayout || LiveKitReactNative.useStereoPlayout)
        assertEquals("front", LiveKitReactNative.getPreferredMicAddress())
        assertFalse(AudioEnhancerModule.speakerphoneRoute)
        // The 0.2/0.1 near-end pair, whose transparent value exceeds its suppress value, is left
        // out entirely, defaults included, while the ENR override 5 is kept.
        assertEquals(aec3 + "WebRTC-Aec3SuppressorDominantNearendEnrThresholdOverride/5.0/", trials)
        // A failed-version value is stored, and the processor reports blocked. The requested
        // hybrid mode therefore stays off, and the ramp is off because mic_open_ramp was stored
        // false.
        assertTrue(AiAecProcessor.blocked)
        assertFalse(AiAecProcessor.hybridActive || AudioChain.rampEnabled)
        // A requested model of 300 reads back as 256 and a budget of 12 ms as 9. In the next step,
        // 512 stays 512 and 1 ms becomes 3.
        assertEquals(256, AiAecProcessor.modelSize)
        assertEquals(9, AiAecProcessor.budgetMs)

        // The hybrid marker forces hybrid even when blocked; the mic marker clears the address.
        prefs.edit().putFloat("ai_aec_hyb_t", 2f).putFloat("ai_aec_hyb_s", 4f)
            .putInt("ai_aec_model", 512).putInt("ai_aec_budget_ms", 1).commit()
        // The failed-version pref is still stored at this point, so only this marker accounts for
        // hybridActive turning true below.
        marker("aecrec/aihybrid.on")
        marker("zulatest/mic_bottom.on")
        app.onCreate()
        assertEquals("", LiveKitReactNative.getPreferredMicAddress())
        assertTrue(AiAecProcessor.hybridActive)
        // In hybrid mode the string is rebuilt from scratch. The stored 2 and 4 go to all four
        // suppressor masks (normal and near-end, low and high band), and anti-howling is enabled.
        // The conservative flags and the ENR override from the previous step are gone.
        assertEquals(listOf("NormalLf", "NormalHf", "NearendLf", "NearendHf").joinToString("") {
            "WebRTC-Aec3Suppressor${it}MaskTransparentOverride/2.0/WebRTC-Aec3Suppressor${it}MaskSuppressOverride/4.0/"
        } + "WebRTC-Aec3TransparentAntiHowlingGain/Enabled/", trials)
        assertEquals(512, AiAecProcessor.modelSize)
        assertEquals(3, AiAecProcessor.budgetMs)
    }

    @Test
    fun trimMemoryMapsLevelsAndSkipsAThrowingTrimmable() {
        val seen = ArrayList<MemoryTrimType>()
        // The throwing trimmable is registered ahead of the recording one, so the assertion proves
        // that one failure does not stop the others from being called.
        val failing = MemoryTrimmable { throw IllegalStateException("trim failed") }
        val recording = MemoryTrimmable { seen += it }
        MemoryTrimRegistry.registerMemoryTrimmable(failing)
        MemoryTrimRegistry.registerMemoryTrimmable(recording)
        try {
            // Levels 5, 15, 20 and 60 are ComponentCallbacks2's RUNNING_MODERATE,
            // RUNNING_CRITICAL, UI_HIDDEN and MODERATE, and the four expected types follow them in
            // that order. Level 4, which is no named level, must produce no call.
            for (level in intArrayOf(4, 5, 15, 20, 60)) app.onTrimMemory(level)
        } finally {
            MemoryTrimRegistry.unregisterMemoryTrimmable(failing)
            MemoryTrimRegistry.unregisterMemoryTrimmable(recording)
        }
        assertEquals(listOf(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground,
            MemoryTrimType.OnSystemMemoryCriticallyLowWhileAppInForeground,
            MemoryTrimType.OnAppBackgrounded,
            MemoryTrimType.OnSystemLowMemoryWhileAppInBackgroundLowSeverity), seen)
    }
}
