/*
 * Exposes a React Native module that lets JavaScript steer Android audio for a live room. It
 * covers the system audio mode and speakerphone, and the platform echo-canceler and
 * noise-suppressor effects attached to active recording sessions. It also chooses which noise
 * processor AudioChain runs, holds the AI echo-canceller settings, and sets playout gain,
 * equalizer and treble cut through LiveKitReactNative. Most methods fetch the AudioManager, act,
 * and settle the promise, rejecting with a method-specific code on an exception. Shared state sits
 * in instance fields and in companion flags that last for the process, and settings that apply on
 * the next cold start go to a shared preferences file. forceMediaMode starts the call watch and
 * marks the room route, and restoreNormalMode stops and clears both.
 */
package com.brateren.zulalive

import callbacks.EventReceiver
import callbacks.HeadsetRouteCallback

import compat.ReceiverCompat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioRecordingConfiguration
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.NoiseSuppressor
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.dorvitix.reactnative.LiveKitReactNative

import volume.VolumeDbConverter

import app.media.AecRecorder
import app.media.AiAecProcessor
import app.media.AudioChain
import app.media.AudioDeviceListener
import app.media.AudioRouteHelper
import app.media.CallStateWatcher
import app.media.DtlnNoiseSuppressor
import app.media.AudioDelayProbe

/**
 * Holds one instance's audio state. invalidate unregisters the receivers and callbacks this
 * instance registered and stops its call watch. The companion flags are not reset by it.
 */
class AudioEnhancerModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "AudioEnhancer"

    /**
     * Only changeAudioSource writes this, and only getCurrentAudioSource and runDiagnosis read it;
     * nothing here opens or switches a recording from it.
     */
    private var currentAudioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION
    /**
     * Session IDs that already carry an effect created here; injectAEC and injectNS skip IDs found
     * in these sets, and syncInjectedSets prunes IDs that are no longer recording.
     */
    private val aecInjectedSessions = mutableSetOf<Int>()
    private val nsInjectedSessions = mutableSetOf<Int>()
    // An effect nobody holds is released when collected, so the injected ones are kept here.
    private val nsEffects = mutableMapOf<Int, NoiseSuppressor>()
    /**
     * Keyed the same way as aecInjectedSessions; the map entry is what keeps each created echo
     * canceler referenced.
     */
    private val aecEffects = mutableMapOf<Int, AcousticEchoCanceler>()
    /**
     * Reported by getNSEnabled; set by the enable and disable methods and by applyNoiseLevel,
     * which makes it true for levels 1 and 2.
     */
    private var nsEnabled = false

    /**
     * Listener from startAudioRouteMonitoring, kept so a later start or stop can unregister it;
     * this field holds at most one at a time.
     */
    private var audioDeviceCallback: AudioDeviceCallback? = null
    /**
     * Guards startCallWatch so callPoll is posted once until stopCallWatch clears it; volatile, so
     * writes are seen across threads.
     */
    @Volatile @JvmField var callWatchOn = false
    /**
     * Set from JS through setOwnCallMode. When true, a call-type audio mode is treated as this
     * app's own, so forceMediaMode goes ahead and restoreNormalMode resets the mode anyway.
     */
    @Volatile @JvmField var ownCallMode = false
    companion object {
        /** Set while forceMediaMode holds the room's media route; cleared by restoreNormalMode. */
        @Volatile var roomRouteActive = false
        /** While set, forceMediaMode also applies the speaker route. */
        @Volatile @JvmStatic var speakerphoneRoute = false
        /**
         * Lives in the companion, so forceMediaMode registers its headset callback at most once
         * per process, even if the module is recreated.
         */
        @Volatile private var headsetCallbackRegistered = false

        /**
         * keepScreenOn and releaseScreenOn call these through runOnUiThread; with no current
         * activity, nothing happens.
         */
        @JvmStatic fun keepScreenOnWindow(module: AudioEnhancerModule) {
            module.reactContext.currentActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        @JvmStatic fun releaseScreenOnWindow(module: AudioEnhancerModule) {
            module.reactContext.currentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        /**
         * Static entry point that needs only a Context and forwards to
         * AudioRouteHelper.resetAudioProcessing.
         */
        @JvmStatic
        fun repairStaleAudioRouting(ctx: Context) {
            AudioRouteHelper.resetAudioProcessing(ctx)
        }
    }
    /**
     * forceMediaMode checks this first and backs off when it is set; stopCallWatch sets it back to
     * false.
     */
    @Volatile @JvmField var externalCallActive = false
    /**
     * Registered lazily by ensureSpeakerCapWatchers the first time a cap below 100% is set, and
     * unregistered only in invalidate.
     */
    private var speakerCapReceiver: BroadcastReceiver? = null
    private var speakerCapDeviceCallback: AudioDeviceCallback? = null
    /**
     * Gain from setRenderVolume, 0.0 to 1.0, before the speaker cap is multiplied in.
     */
    @Volatile private var baseRenderGain = 1.0f
    /**
     * Share of the media volume range allowed on the built-in speaker, from 30 to 100; 100 means
     * no cap.
     */
    @Volatile private var speakerCapPercent = 100
    /**
     * Last speaker-cap message logged. It lets each distinct cap result be logged once, and it is
     * emptied when the cap stops applying so the inactive state is logged once too.
     */
    private var lastSpeakerCapLog = ""
    // ── Noise suppression level (0=off, 1=light, 2=strong) ──
    @Volatile private var currentNoiseLevel = -1
    /**
     * Main-looper handler, so callPoll runs on the UI thread.
     */
    val callHandler = Handler(Looper.getMainLooper())
    /**
     * Runnable that startCallWatch posts and stopCallWatch cancels; it is built with this module.
     */
    private val callPoll = CallStateWatcher(this)

    /**
     * True for both a telephony call and a communication-mode call; forceMediaMode and
     * restoreNormalMode use it to spot a call in progress.
     */
    fun isCallMode(mode: Int): Boolean =
        mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION

    /**
     * Reads the session IDs of all current recordings and intersects each set, and each map's key
     * set, with them. Example: injected {12, 17} and active {17, 25} leave {17}. Removing a map
     * key drops its reference to the effect; release is not called here.
     */
    private fun syncInjectedSets(audioManager: AudioManager) {
        val active = audioManager.activeRecordingConfigurations.map { it.clientAudioSessionId }.toSet()
        // Drop dead session IDs so we re-inject on the new session after stop/reconnect.
        aecInjectedSessions.retainAll(active)
        nsInjectedSessions.retainAll(active)
        aecEffects.keys.retainAll(active)
        nsEffects.keys.retainAll(active)
    }

    /**
     * Scans the attached output devices in the order AudioManager returns them, and the first
     * wired, USB or Bluetooth match decides. It reports attached devices, not the active route.
     * With none attached, it falls back to the speakerphone flag. Example: a USB headset listed
     * before a Bluetooth A2DP device gives "headset".
     */
    fun detectRoute(am: AudioManager): String {
        for (d in am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            when (d.type) {
                AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> return "headset"
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> return "bluetooth"
                AudioDeviceInfo.TYPE_USB_HEADSET -> return "headset"
            }
        }
        return if (am.isSpeakerphoneOn) "speaker" else "earpiece"
    }

    /**
     * Sends "AudioRouteChanged" with the route string to JS listeners through the device event
     * emitter.
     */
    fun sendRouteEvent(route: String) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("AudioRouteChanged", route)
    }

    /**
     * Returns a one-off detectRoute result; startAudioRouteMonitoring returns the same value and
     * keeps watching.
     */
    @ReactMethod
    fun getAudioRoute(promise: Promise) {
        try {
            val route = detectRoute(reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            
            promise.resolve(route)
        } catch (e: Exception) {
            promise.reject("ROUTE_ERROR", e.message, e)
        }
    }
    

    /**
     * Stores the cap, starts the volume and device watchers when capping, recomputes the effective
     * playout gain and asks LiveKitReactNative for a reapply. The promise gets whether the gain
     * was applied.
     */
    @ReactMethod
    fun setSpeakerVolumeCap(percent: Double, promise: Promise) {
        try {
            // NaN means no cap. Any other value is truncated and then clamped, so 25 becomes 30,
            // 87.9 becomes 87 and 150 becomes 100.
            val pct = if (percent.isNaN()) 100 else percent.toInt().coerceIn(30, 100)
            speakerCapPercent = pct
            // Going back to 100 does not remove the watchers; speakerCapGain then returns 1.0.
            if (pct < 100) ensureSpeakerCapWatchers()
            val ok = applyEffectiveRenderGain("setSpeakerVolumeCap")
            LiveKitReactNative.scheduleReapply()
            Log.i("ZulaAudio", "setSpeakerVolumeCap: ${pct}% applied=$ok")
            promise.resolve(ok)
        } catch (e: Exception) {
            promise.reject("AUDIO_ERROR", e.message, e)
        }
    }

    /** Pushes the render volume times the speaker-cap gain to the playout path. */
    fun applyEffectiveRenderGain(reason: String): Boolean {
        // Multiplies the base render gain by speakerCapGain, clamps the product to 0..1, sets it,
        // and returns applyRenderGain's result. A throwing cap lookup falls back to 1.0, and any
        // other failure returns false. Example: render volume 80% and cap gain 0.5 give 0.4.
        return try {
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val capGain = try {
                speakerCapGain(am)
            } catch (e: Exception) {
                Log.w("ZulaAudio", "speaker cap failed ($reason): ${e.message}")
                1.0f
            }
            // A gain of 1.0 after a logged cap means the cap just stopped applying, for example
            // because headphones were plugged in or the volume went below the ceiling.
            if (capGain >= 1.0f && lastSpeakerCapLog.isNotEmpty()) {
                lastSpeakerCapLog = ""
                Log.i("ZulaAudio", "speaker cap: inactive ($reason)")
            }
            LiveKitReactNative.setRenderGain((baseRenderGain * capGain).coerceIn(0.0f, 1.0f))
            LiveKitReactNative.applyRenderGain()
        } catch (e: Exception) {
            Log.w("ZulaAudio", "applyEffectiveRenderGain failed: ${e.message}")
            false
        }
    }

    /**
     * Extra attenuation on the built-in speaker: when the media volume step is above the
     * cap, returns the linear gain that brings it down to the capped step's dB level.
     */
    private fun speakerCapGain(am: AudioManager): Float {
        // Reads the volatile percent once, so the whole computation uses one value.
        val pct = speakerCapPercent
        var gain = 1.0f
        // Attenuates only on API 28 or later, with a cap below 100, and when isOnBuiltInSpeaker
        // finds no external output.
        if (pct < 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isOnBuiltInSpeaker(am)) {
            val maxStep = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val step = am.getStreamVolume(AudioManager.STREAM_MUSIC)
            if (maxStep > 0) {
                // The ceiling step is the cap's share of the step range, rounded and kept at least
                // 1. Example: a 60% cap over 15 steps gives round(9.0) = 9, and a 30% cap over 3
                // steps gives round(0.9) = 1.
                val ceiling = Math.round(pct * maxStep / 100.0f).coerceIn(1, maxStep)
                // At or below the ceiling, the device volume already respects the cap, so gain
                // stays 1.0.
                if (step > ceiling) {
                    val stepDb = VolumeDbConverter.streamVolumeDb(am, step)
                    val ceilingDb = VolumeDbConverter.streamVolumeDb(am, ceiling)
                    // Both dB values must be finite and the ceiling strictly quieter; otherwise no
                    // attenuation is applied.
                    if (!stepDb.isNaN() && !stepDb.isInfinite() && !ceilingDb.isNaN() && !ceilingDb.isInfinite()
                        && !(ceilingDb >= stepDb)
                    ) {
                        // Turns the dB gap into a linear amplitude factor, 10^(dB/20), clamped to
                        // 0.05..1. Example: step at -10 dB and ceiling at -16 dB give 10^(-0.3),
                        // about 0.50.
                        gain = Math.pow(10.0, ((ceilingDb - stepDb) / 20.0f).toDouble()).toFloat()
                            .coerceIn(0.05f, 1.0f)
                        val msg = "step $step/$maxStep ceiling $ceiling (${stepDb}dB -> ${ceilingDb}dB) gain $gain"
                        // A new line is logged only when step, ceiling or gain change, so repeated
                        // calls at the same volume log once.
                        if (msg != lastSpeakerCapLog) {
                            lastSpeakerCapLog = msg
                            Log.i("ZulaAudio", "speaker cap: $msg")
                        }
                    }
                }
            }
        }
        return gain
    }

    /**
     * Registers a volume-changed broadcast receiver and an audio device callback once each; the
     * null checks turn repeat calls into no-ops.
     */
    private fun ensureSpeakerCapWatchers() {
        val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (speakerCapReceiver == null) {
            val rx = EventReceiver(this, 3)
            val filter = IntentFilter("android.media.VOLUME_CHANGED_ACTION")
            // From API 33 on, receiver registration takes an exported or not-exported flag, which
            // ReceiverCompat handles; older levels use the plain call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ReceiverCompat.registerExported(reactContext, rx, filter)
            } else {
                @Suppress("UnspecifiedRegisterReceiverFlag")
                reactContext.registerReceiver(rx, filter)
            }
            speakerCapReceiver = rx
        }
        // Device changes are delivered on the main looper.
        if (speakerCapDeviceCallback == null) {
            val cb = HeadsetRouteCallback(this, 2)
            am.registerAudioDeviceCallback(cb, Handler(Looper.getMainLooper()))
            speakerCapDeviceCallback = cb
        }
    }

    /**
     * Returns false as soon as any wired, USB, Bluetooth, BLE or hearing-aid output is present,
     * and true otherwise. It does not check isSpeakerphoneOn.
     */
    private fun isOnBuiltInSpeaker(am: AudioManager): Boolean {
        val outs = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        for (d in outs) {
            when (d.type) {
                AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_WIRED_HEADSET,
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
                AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_BLE_SPEAKER,
                AudioDeviceInfo.TYPE_HEARING_AID, AudioDeviceInfo.TYPE_BLE_HEADSET -> return false
            }
        }
        return true
    }

    /**
     * MIC forces MODE_NORMAL and VOICE_COMMUNICATION forces MODE_IN_COMMUNICATION; any other
     * source is recorded but leaves the mode unchanged.
     */
    @ReactMethod
    fun changeAudioSource(source: Int, promise: Promise) {
        try {
            currentAudioSource = source
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (source == MediaRecorder.AudioSource.MIC) {
                am.mode = AudioManager.MODE_NORMAL
            } else if (source == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
                am.mode = AudioManager.MODE_IN_COMMUNICATION
            }
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("SOURCE_ERROR", e.message, e)
        }
    }

    
    /**
     * Switches to the media audio path for a room unless another app holds a call. Resolves false
     * when it backs off and true otherwise.
     */
    @ReactMethod
    fun forceMediaMode(promise: Promise) {
        try {
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Started before the call check, so call polling runs even when this call resolves
            // false.
            startCallWatch()
            // externalCallActive alone is enough to back off; a call-type mode counts as another
            // app's call only when ownCallMode is false.
            if (externalCallActive || (!ownCallMode && isCallMode(am.mode))) {
                Log.i("ZulaAudio", "forceMediaMode skipped: another app is in a call (mode=${am.mode})")
                promise.resolve(false); return
            }
            // Writes the mode only when it differs.
            if (am.mode != AudioManager.MODE_NORMAL) am.mode = AudioManager.MODE_NORMAL
            AudioEnhancerModule.roomRouteActive = true
            // React to headset plug/unplug while the room route is held (registered once per process).
            if (!AudioEnhancerModule.headsetCallbackRegistered) {
                // The registered callback is not kept or unregistered here, and the flag lives in
                // the companion, so one registration serves the whole process.
                try {
                    am.registerAudioDeviceCallback(
                        HeadsetRouteCallback(am, 1),
                        Handler(Looper.getMainLooper())
                    )
                    AudioEnhancerModule.headsetCallbackRegistered = true
                } catch (e: Exception) { Log.w("ZulaAudio", "headset route callback failed: ${e.message}") }
            }
            // speakerphoneRoute is a companion flag, so it applies across module instances.
            if (AudioEnhancerModule.speakerphoneRoute) {
                AudioRouteHelper.applySpeakerRoute(am)
            }
            // Each parameter is sent on its own inside its own try, so a rejected key does not
            // stop the rest. These key=value strings are vendor-specific, and a device may ignore
            // them.
            for (param in listOf(
                "noise_suppression=off",
                "tx_noise_suppression=off",
                "echo_cancellation=off",
                "dual_mic=off",
                "dual_mic_control=0",
                "input_channels=1"
            )) {
                try {
                    am.setParameters(param)
                } catch (_: Exception) {}
            }
            promise.resolve(true)
        } catch (e: Exception) { promise.reject("AUDIO_ERROR", e.message, e) }
    }

    
    /**
     * Sets communication mode with the speaker on and sends parameter strings that turn platform
     * suppression and echo cancellation on. It does not check for other calls, touch
     * roomRouteActive or start the call watch.
     */
    @ReactMethod
    fun forceVoiceMode(promise: Promise) {
        
        try {
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            am.mode = AudioManager.MODE_IN_COMMUNICATION
            am.isSpeakerphoneOn = true
            for (param in listOf(
                "noise_suppression=on",
                "echo_cancellation=on",
                "dual_mic=off",
                "dual_mic_control=0",
                "input_channels=1"
            )) {
                try {
                    am.setParameters(param)
                } catch (_: Exception) {}
            }
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("AUDIO_ERROR", e.message, e)
        }
    }
    
    /**
     * Any string other than "communication" selects MODE_NORMAL; speakerphone is turned on in both
     * cases.
     */
    @ReactMethod
    fun setAudioMode(mode: String, promise: Promise) {
        try {
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            am.mode = if (mode == "communication") AudioManager.MODE_IN_COMMUNICATION else AudioManager.MODE_NORMAL

            am.isSpeakerphoneOn = true
            promise.resolve(true)
        } catch (e: Exception) { promise.reject("MODE_ERROR", e.message, e) }
    }
    
    /**
     * Passes the raw key=value string straight to AudioManager.setParameters and resolves true
     * even if the platform ignores the key.
     */
    @ReactMethod
    fun setAudioParam(param: String, promise: Promise) {
        
        try {
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            am.setParameters(param)
            promise.resolve(true)
        } catch (e: Exception) { promise.reject("PARAM_ERROR", e.message, e) }
    }
    
    /**
     * Attaches a platform echo canceler to each active recording session that lacks one. Resolves
     * true when at least one active session ends up with a canceler, counting ones injected
     * earlier, and false when nothing is recording.
     */
    @ReactMethod
    fun injectAEC(promise: Promise) {
        
        try {
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Pruning first lets a session ID that comes back after a reconnect get a fresh
            // effect.
            syncInjectedSets(am)
            val configs = am.activeRecordingConfigurations
            var applied = false
            for (cfg in configs) {
                val sid = cfg.clientAudioSessionId
                // An unavailable effect or a null create skips only this session and leaves
                // applied as it was.
                if (!aecInjectedSessions.contains(sid)) {
                    if (!AcousticEchoCanceler.isAvailable()) continue
                    val aec = AcousticEchoCanceler.create(sid) ?: continue
                    aec.enabled = true
                    aecInjectedSessions.add(sid)
                    aecEffects[sid] = aec
                }
                // Reached by newly injected and already-injected sessions alike.
                applied = true
            }
            promise.resolve(applied)
        } catch (e: Exception) {
            promise.reject("AEC_ERROR", e.message, e)
        }
    }
    
    /**
     * Same flow as injectAEC, using NoiseSuppressor with the NS set and map.
     */
    @ReactMethod
    fun injectNS(promise: Promise) {
        
        try {
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            syncInjectedSets(am)
            val configs = am.activeRecordingConfigurations
            var applied = false
            for (cfg in configs) {
                val sid = cfg.clientAudioSessionId
                if (!nsInjectedSessions.contains(sid)) {
                    if (!NoiseSuppressor.isAvailable()) continue
                    val ns = NoiseSuppressor.create(sid) ?: continue
                    ns.enabled = true
                    nsInjectedSessions.add(sid)
                    nsEffects[sid] = ns
                }
                applied = true
            }
            promise.resolve(applied)
        } catch (e: Exception) {
            promise.reject("NS_ERROR", e.message, e)
        }
    }
    
    /**
     * Returns the client session ID of each active recording, in AudioManager order; the array is
     * empty when nothing records.
     */
    @ReactMethod
    fun getActiveSessionIds(promise: Promise) {
        try {
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val ids = Arguments.createArray()
            for (cfg in am.activeRecordingConfigurations) {
                ids.pushInt(cfg.clientAudioSessionId)
            }
            promise.resolve(ids)
        } catch (e: Exception) {
            promise.reject("SESSION_ERROR", e.message, e)
        }
    }

    
    /**
     * Targets one session ID chosen by JS. It does not prune first, so the set check alone decides
     * the early true.
     */
    @ReactMethod
    fun injectAECForSession(sessionId: Int, promise: Promise) {
        
        try {
            if (!AcousticEchoCanceler.isAvailable()) { promise.resolve(false); return }
            // Availability is checked first, so an unavailable effect resolves false even for an
            // ID already in the set.
            if (aecInjectedSessions.contains(sessionId)) { promise.resolve(true); return }
            val aec = AcousticEchoCanceler.create(sessionId)
            if (aec != null) {
                aec.enabled = true
                aecInjectedSessions.add(sessionId)
                aecEffects[sessionId] = aec
                promise.resolve(true)
            } else {
                promise.resolve(false)
            }
        } catch (e: Exception) {
            promise.reject("AEC_ERROR", e.message, e)
        }
    }
    
    /**
     * Mirrors injectAECForSession, using NoiseSuppressor.
     */
    @ReactMethod
    fun injectNSForSession(sessionId: Int, promise: Promise) {
        
        try {
            if (!NoiseSuppressor.isAvailable()) { promise.resolve(false); return }
            if (nsInjectedSessions.contains(sessionId)) { promise.resolve(true); return }
            val ns = NoiseSuppressor.create(sessionId)
            if (ns != null) {
                ns.enabled = true
                nsInjectedSessions.add(sessionId)
                nsEffects[sessionId] = ns
                promise.resolve(true)
            } else {
                promise.resolve(false)
            }
        } catch (e: Exception) {
            promise.reject("NS_ERROR", e.message, e)
        }
    }
    
    /**
     * Turns off only RNNoiseProcessor. The classic processor, DTLN, the processor installed in
     * AudioChain and currentNoiseLevel are left as they are.
     */
    @ReactMethod
    fun disableNoiseSuppression(promise: Promise) {
        try {
            nsEnabled = false
            RNNoiseProcessor.setEnabled(false)
            promise.resolve(true)
        } catch (e: Exception) { promise.reject("NS_ERROR", e.message, e) }
    }

    /** Makes RNNoise the capture-chain processor and enables it. */
    @ReactMethod
    fun enableNoiseSuppression(promise: Promise) {
        
        // Installs RNNoiseProcessor without looking at currentNoiseLevel or the strong-engine
        // preference.
        val procs = RNNoiseProcessor
        try {
            nsEnabled = true
            // A failing reset must still leave the processor enabled.
            try {
                // The identity check comes before the assignment, so the reset runs only when the
                // processor changes. Example: two calls in a row reset once.
                val rebuild = AudioChain.externalProcessor !== procs
                AudioChain.externalProcessor = procs
                if (rebuild) try {
                    procs.resetAudioProcessing(AudioChain.sampleRate)
                } catch (e: Exception) { Log.e("CaptureChain", "setNoise reset failed: $e") }
                Log.i("RNNoise", "enableNoiseSuppression: CaptureChain noise set OK")
            } catch (e: Exception) {
                Log.e("RNNoise", "enableNoiseSuppression: CaptureChain set failed: $e")
            }
            procs.setEnabled(true)
            promise.resolve(true)
        } catch (e: Exception) { promise.reject("NS_ERROR", e.message, e) }
    }

    /**
     * Set the noise-suppression tier:
     *  0 = OFF
     *  1 = LIGHT (classic RNNoise processor)
     *  2 = STRONG (engine picked by strongEngine())
     */
    @ReactMethod
    fun setNoiseLevel(level: Int, promise: Promise) {
        
        // An exception from applyNoiseLevel rejects; reset failures inside it are caught and only
        // logged.
        try {
            applyNoiseLevel(level)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("NS_ERROR", e.message, e)
        }
    }

    /**
     * Decides which processor AudioChain runs and which are enabled. Level 2 enables
     * RNNoiseProcessor and installs the engine named by strongEngine, and level 1 installs the
     * classic processor. Any other value disables both RNNoise processors without swapping the
     * installed one.
     */
    private fun applyNoiseLevel(level: Int) {
        val rnnoise = RNNoiseProcessor
        val classic = RNNoiseClassicProcessor
        val deepfilter = DeepFilterNs

        // Every install here follows one pattern: compare AudioChain.externalProcessor by
        // identity, assign it, and reset at the chain's sample rate only on a change. A failed
        // reset is logged, and the processor stays installed.
        when (level) {
            2 -> {
                // Strong
                rnnoise.setEnabled(true)
                classic.setEnabled(false)
                // Read from preferences on each call, so a change from setStrongNoiseEngine is
                // used at the next apply.
                val engine = strongEngine()
                // The DTLN path clears DeepFilter's ready flag first and gives DTLN the
                // application context before enabling it.
                if (engine == "dtln") {
                    DeepFilterNs.ready = false
                    val dtln = DtlnNoiseSuppressor
                    dtln.context = reactContext.applicationContext
                    dtln.setEnabled(true)
                    val rebuild = AudioChain.externalProcessor !== dtln
                    AudioChain.externalProcessor = dtln
                    if (rebuild) try {
                        dtln.resetAudioProcessing(AudioChain.sampleRate)
                    } catch (e: Exception) { Log.e("CaptureChain", "setNoise reset failed: $e") }
                } else if (engine == "deepfilter") {
                    // The DeepFilter path turns DTLN off and sets the context before any engine is
                    // created.
                    DtlnNoiseSuppressor.setEnabled(false)
                    deepfilter.context = reactContext.applicationContext
                    // Engine setup runs only when DeepFilter is not disabled, not already ready
                    // and not restarting; otherwise the current flags are only logged.
                    if (!DeepFilterNs.disabled && !DeepFilterNs.ready && !DeepFilterNs.restarting) {
                        // Reuses a nonzero engineHandle; otherwise creates an engine and stores
                        // the handle when it is nonzero. Zero from both means there is no engine.
                        if (DeepFilterNs.engineHandle != 0L || DeepFilterNs.createEngine().also {
                            if (it != 0L) DeepFilterNs.engineHandle = it
                        } != 0L) {
                            // The counters start from zero each time the engine is marked ready.
                            DeepFilterNs.totalNs = 0L
                            DeepFilterNs.windowCount = 0
                            DeepFilterNs.frameCount = 0
                            DeepFilterNs.lateFrames = 0
                            DeepFilterNs.ready = true
                        } else {
                            // After this, deepfilter is still installed below, with ready left
                            // false.
                            DeepFilterNs.disable("engine not available")
                        }
                        Log.i("ZulaDeepFilter", "switch on (ready=${DeepFilterNs.engineHandle != 0L})")
                    } else {
                        Log.i(
                            "ZulaDeepFilter",
                            "switch on (active=${DeepFilterNs.ready} failed=${DeepFilterNs.disabled} restarting=${DeepFilterNs.restarting})"
                        )
                    }
                    val rebuild = AudioChain.externalProcessor !== deepfilter
                    AudioChain.externalProcessor = deepfilter
                    if (rebuild) try {
                        deepfilter.resetAudioProcessing(AudioChain.sampleRate)
                    } catch (e: Exception) { Log.e("CaptureChain", "setNoise reset failed: $e") }
                } else {
                    // Default engine, which also covers any unrecognized stored string: DTLN off,
                    // DeepFilter not ready, RNNoiseProcessor installed.
                    DtlnNoiseSuppressor.setEnabled(false)
                    DeepFilterNs.ready = false
                    val rebuild = AudioChain.externalProcessor !== rnnoise
                    AudioChain.externalProcessor = rnnoise
                    if (rebuild) try {
                        rnnoise.resetAudioProcessing(AudioChain.sampleRate)
                    } catch (e: Exception) { Log.e("CaptureChain", "setNoise reset failed: $e") }
                }
                nsEnabled = true
            }
            1 -> {
                // Light
                val rebuild = AudioChain.externalProcessor !== classic
                // Light mode installs and enables the classic processor and turns RNNoiseProcessor
                // off.
                AudioChain.externalProcessor = classic
                if (rebuild) try {
                    classic.resetAudioProcessing(AudioChain.sampleRate)
                } catch (e: Exception) { Log.e("CaptureChain", "setNoise reset failed: $e") }
                classic.setEnabled(true)
                rnnoise.setEnabled(false)
                nsEnabled = true
            }
            else -> {
                // Off
                rnnoise.setEnabled(false)
                // Off leaves AudioChain.externalProcessor as it was; only the enabled flags
                // change.
                classic.setEnabled(false)
                nsEnabled = false
            }
        }
        // Runs after the branch, so levels 0 and 1 and out-of-range values all leave DTLN disabled
        // and DeepFilter not ready.
        if (level != 2) {
            // leaving strong: switch the neural engines off
            DtlnNoiseSuppressor.setEnabled(false)
            DeepFilterNs.ready = false
        }
        // Stored unclamped, so level 3 is remembered as 3 and behaves as off.
        currentNoiseLevel = level
        Log.i("RNNoise", "setNoiseLevel: $level (strong engine ${strongEngine()})")
    }

    /** Strong-mode engine from prefs: "rnnoise" (default), "dtln" or "deepfilter". */
    private fun strongEngine(): String {
        // Returns the stored value unchanged; applyNoiseLevel maps anything other than "dtln" or
        // "deepfilter" to RNNoise. The elvis operator covers a null result.
        val prefs = reactContext.getSharedPreferences("zula_audio", Context.MODE_PRIVATE)
        return prefs.getString("strong_noise_engine", "rnnoise") ?: "rnnoise"
    }

    /**
     * Posts callPoll once; callWatchOn blocks a second post while the watch is on.
     */
    private fun startCallWatch() {
        
        if (callWatchOn) return
        callWatchOn = true
        callHandler.post(callPoll)
    }
    private fun stopCallWatch() {
        
        // Clearing the flag lets a later startCallWatch post again, and removeCallbacks drops any
        // pending run of callPoll.
        callWatchOn = false
        callHandler.removeCallbacks(callPoll)
        // Reset here so a stale value does not block the next forceMediaMode.
        externalCallActive = false
    }

    /**
     * Releases the room route. It clears roomRouteActive and stops the call watch. It resets the
     * mode and speakerphone unless a call-type mode belongs to another app.
     */
    @ReactMethod
    fun restoreNormalMode(promise: Promise) {
        try {
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            AudioEnhancerModule.roomRouteActive = false
            stopCallWatch()
            if (ownCallMode || !isCallMode(am.mode)) {
                am.mode = AudioManager.MODE_NORMAL
                am.isSpeakerphoneOn = false
            }
            // clearCommunicationDevice exists from API 31 on; failures are ignored and the promise
            // still resolves true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try { am.clearCommunicationDevice() } catch (_: Exception) {}
            }
            promise.resolve(true)
        } catch (e: Exception) { promise.reject("AUDIO_ERROR", e.message, e) }
    }

    /**
     * Clears both AI echo-canceller flags in memory and removes the stored failure key, so AI mode
     * can be tried again. When appContext is null, the preference step is skipped. Anything thrown
     * there, errors included, is swallowed, and the call resolves true.
     */
    @ReactMethod
    fun clearAiAecBlock(promise: Promise) {
        AiAecProcessor.blocked = false
        AiAecProcessor.failed = false
        try {
            AiAecProcessor.appContext
                ?.getSharedPreferences("zula_audio", Context.MODE_PRIVATE)
                ?.edit()
                ?.remove("ai_aec_failed_version")
                ?.apply()
        } catch (_: Throwable) {}
        promise.resolve(true)
    }

    @ReactMethod
    fun getAecState(promise: Promise) {
        try {
            val prefs = reactContext.getSharedPreferences("zula_audio", Context.MODE_PRIVATE)
            val map = Arguments.createMap()
            // The mode comes from preferences with "aec3" as default, while the three flags are
            // live values from AiAecProcessor.
            map.putString("mode", prefs.getString("aec_mode", "aec3") ?: "aec3")
            map.putBoolean("hybrid", AiAecProcessor.hybridActive)
            map.putBoolean("blocked", AiAecProcessor.blocked)
            map.putBoolean("running", AiAecProcessor.enabled)
            promise.resolve(map)
        } catch (e: Exception) {
            promise.reject("AEC_MODE_ERROR", e.message, e)
        }
    }

    /**
     * An exception is reported as false, not as a rejection.
     */
    @ReactMethod
    fun isAecRawMicTest(promise: Promise) {
        try {
            promise.resolve(AecRecorder.isRawMicTest())
        } catch (e: Exception) {
            promise.resolve(false)
        }
    }

    /**
     * Resolves true without checking anything.
     */
    @ReactMethod
    fun isAiAecAvailable(promise: Promise) {
        promise.resolve(true)
    }

    /**
     * Resolves true even when there is no current activity and nothing changed.
     */
    @ReactMethod
    fun keepScreenOn(promise: Promise) {
        try {
            reactContext.currentActivity?.runOnUiThread { keepScreenOnWindow(this) }
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("SCREEN_ERROR", e.message, e)
        }
    }

    @ReactMethod
    fun releaseScreenOn(promise: Promise) {
        try {
            reactContext.currentActivity?.runOnUiThread { releaseScreenOnWindow(this) }
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("SCREEN_ERROR", e.message, e)
        }
    }

    /**
     * Builds a report for JS. It lists effect availability, the audio mode and speakerphone state,
     * and one entry per active recording. It ends with problems, suggestions and a severity of
     * "ok", "warning" or "critical".
     */
    @ReactMethod
    fun runDiagnosis(promise: Promise) {
        try {
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val map = Arguments.createMap()
            map.putBoolean("aecAvailable", AcousticEchoCanceler.isAvailable())
            map.putBoolean("nsAvailable", NoiseSuppressor.isAvailable())
            // Fixed false values; nothing here queries the audio device module.
            map.putBoolean("admHasHwAEC", false)
            map.putBoolean("admHasHwNS", false)
            map.putInt("currentAudioSource", currentAudioSource)
            val mode = am.mode
            map.putInt("audioMode", mode)
            map.putString("audioModeName", when (mode) {
                AudioManager.MODE_NORMAL -> "MODE_NORMAL"
                AudioManager.MODE_RINGTONE -> "MODE_RINGTONE"
                AudioManager.MODE_IN_CALL -> "MODE_IN_CALL"
                AudioManager.MODE_IN_COMMUNICATION -> "MODE_IN_COMMUNICATION"
                else -> "MODE_UNKNOWN($mode)"
            })
            map.putBoolean("speakerOn", am.isSpeakerphoneOn)
            val configs = am.activeRecordingConfigurations
            map.putInt("sessionCount", configs.size)
            val sessions = Arguments.createArray()
            // Ends up holding the last VOICE_COMMUNICATION recording seen; that one is later
            // checked for a zero session ID.
            var webrtcConfig: AudioRecordingConfiguration? = null
            for (cfg in configs) {
                val entry = Arguments.createMap()
                val sid = cfg.clientAudioSessionId
                val source = cfg.clientAudioSource
                entry.putInt("sessionId", sid)
                entry.putInt("audioSource", source)
                entry.putString("sourceName", sourceName(source))
                entry.putInt("sampleRate", cfg.format.sampleRate)
                // A VOICE_COMMUNICATION source is the only thing used to mark a recording as the
                // WebRTC capture.
                val likelyWebRtc = source == MediaRecorder.AudioSource.VOICE_COMMUNICATION
                entry.putBoolean("likelyWebRTC", likelyWebRtc)
                if (likelyWebRtc) webrtcConfig = cfg
                val aecInjectable = if (AcousticEchoCanceler.isAvailable()) {
                    try {
                        // Probes by creating an echo canceler on the live session and releasing it.
                        // Any exception counts as not injectable.
                        AcousticEchoCanceler.create(sid)?.also { it.release() } != null
                    } catch (e: Exception) {
                        false
                    }
                } else {
                    false
                }
                entry.putBoolean("aecInjectable", aecInjectable)
                sessions.pushMap(entry)
            }
            map.putArray("sessions", sessions)
            val problems = Arguments.createArray()
            val suggestions = Arguments.createArray()
            var severity = "ok"
            // The checks run in a fixed order, and each one that fires assigns severity.
            if (!AcousticEchoCanceler.isAvailable()) {
                problems.pushString("Device does not support hardware AEC")
                suggestions.pushString("Only WebRTC software AEC is available")
                severity = "critical"
            }
            if (configs.isEmpty()) {
                problems.pushString("No active recording sessions found")
                suggestions.pushString("Join a room and open the microphone, then run diagnosis again")
                severity = "critical"
            } else {
                if (mode == AudioManager.MODE_IN_COMMUNICATION) {
                    problems.pushString("MODE_IN_COMMUNICATION active: audio may route to earpiece on older devices")
                    suggestions.pushString("Call forceMediaMode() to switch to MODE_NORMAL + speakerphone")
                    severity = "warning"
                }
                // Checked only when recordings exist; an empty list has already added the
                // no-sessions problem.
                if (webrtcConfig != null) {
                    if (webrtcConfig.clientAudioSessionId == 0) {
                        problems.pushString("WebRTC session ID = 0: invalid ID, AEC inject will not work")
                        suggestions.pushString("Try a full reconnect")
                        severity = "critical"
                    }
                } else {
                    problems.pushString("WebRTC AudioRecord session not detected")
                    suggestions.pushString("Ensure microphone is active in the room")
                    severity = "warning"
                }
            }
            map.putArray("problems", problems)
            map.putArray("suggestions", suggestions)
            map.putString("severity", severity)
            promise.resolve(map)
        } catch (e: Exception) {
            promise.reject("DIAGNOSIS_ERROR", e.message, e)
        }
    }

    /**
     * A value of 0 or below removes the key, so the default applies; otherwise the value is
     * clamped to 0..100, so 150 stores 100.
     */
    @ReactMethod
    fun setAecDominantNearendEnr(enr: Double, promise: Promise) {
        try {
            val editor = reactContext.getSharedPreferences("zula_audio", Context.MODE_PRIVATE).edit()
            if (enr <= 0.0) {
                editor.remove("aec_dominant_nearend_enr")
            } else {
                editor.putFloat("aec_dominant_nearend_enr", enr.coerceIn(0.0, 100.0).toFloat())
            }
            editor.apply()
            Log.i("ZulaAudio", "setAecDominantNearendEnr: $enr (applies on next cold start)")
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("AEC_THRESHOLD_ERROR", e.message, e)
        }
    }

    /**
     * Only "hybrid", "ai" and "aec3" are stored; any other string is ignored, and the promise
     * still resolves true.
     */
    @ReactMethod
    fun setAecMode(mode: String, promise: Promise) {
        try {
            when (mode) {
                "hybrid", "ai", "aec3" -> {
                    reactContext.getSharedPreferences("zula_audio", Context.MODE_PRIVATE).edit()
                        .putString("aec_mode", mode).apply()
                    Log.i("ZulaAiAec", "panel echo mode: $mode (hybrid applies on the next cold start)")
                }
            }
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("AEC_MODE_ERROR", e.message, e)
        }
    }

    /**
     * If either threshold is 0 or below, both keys are removed together; otherwise each is clamped
     * to 0..10 and both are stored.
     */
    @ReactMethod
    fun setAecNearendHfThresholds(transparent: Double, suppress: Double, promise: Promise) {
        try {
            val editor = reactContext.getSharedPreferences("zula_audio", Context.MODE_PRIVATE).edit()
            val useDefault = transparent <= 0.0 || suppress <= 0.0
            if (useDefault) {
                editor.remove("aec_nearend_hf_transparent")
                editor.remove("aec_nearend_hf_suppress")
            } else {
                editor.putFloat("aec_nearend_hf_transparent", transparent.coerceIn(0.0, 10.0).toFloat())
                editor.putFloat("aec_nearend_hf_suppress", suppress.coerceIn(0.0, 10.0).toFloat())
            }
            editor.apply()
            Log.i(
                "ZulaAudio",
                "setAecNearendHfThresholds: t=$transparent s=$suppress useDefault=$useDefault (applies on next cold start)"
            )
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("AEC_THRESHOLD_ERROR", e.message, e)
        }
    }

    /**
     * Validates and stores the AI echo-canceller model size, time budget and hybrid thresholds.
     * Model size and budget also go to AiAecProcessor at once; the hybrid pair goes only to
     * preferences.
     */
    @ReactMethod
    fun setAiAecConfig(model: Double, hybridT: Double, hybridS: Double, budget: Double, promise: Promise) {
        // Converted before the try, with truncation; NaN becomes 0 and then 256.
        var modelSize = model.toInt()
        try {
            // Only 128 and 512 are kept; anything else, such as 300, becomes 256.
            if (modelSize != 128 && modelSize != 512) modelSize = 256
            // A budget inside 3..9 is truncated, so 4.7 gives 4; anything outside, such as 12,
            // gives 6.
            val budgetMs = if (budget >= 3.0 && budget <= 9.0) budget.toInt() else 6
            val editor = reactContext.getSharedPreferences("zula_audio", Context.MODE_PRIVATE).edit()
                .putInt("ai_aec_model", modelSize).putInt("ai_aec_budget_ms", budgetMs)
            // Stored only when 0 < T < S <= 10, for example 2 and 5; the pairs 5 and 2, or 3 and
            // 11, remove both keys.
            if (hybridT > 0.0 && hybridS > hybridT && hybridS <= 10.0) {
                editor.putFloat("ai_aec_hyb_t", hybridT.toFloat()).putFloat("ai_aec_hyb_s", hybridS.toFloat())
            } else {
                editor.remove("ai_aec_hyb_t").remove("ai_aec_hyb_s")
            }
            editor.apply()
            AiAecProcessor.modelSize = if (modelSize == 128 || modelSize == 512) modelSize else 256
            AiAecProcessor.budgetMs = budgetMs.coerceIn(3, 9)
            Log.i("ZulaAiAec", "panel config: model $modelSize, budget $budgetMs ms, hybrid $hybridT/$hybridS")
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("AI_AEC_CONFIG_ERROR", e.message, e)
        }
    }

    /**
     * Installs a failure hook and sets whether the AI echo canceller is preferred. The hook is
     * replaced on each call and emits the AI-failure event with the hybrid flag. The promise
     * resolves with hybridActive, not with the preference that was applied.
     */
    @ReactMethod
    fun setAiAecPreferred(preferred: Boolean, promise: Promise) {
        // Tells JS when the AI echo canceller gives up.
        AiAecProcessor.onFailure = {
            try {
                val map = Arguments.createMap()
                map.putBoolean("hybrid", AiAecProcessor.hybridActive)
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit("ZulaAiAecFailed", map)
            } catch (_: Exception) {}
        }
        // A blocked AI canceller forces the AEC3 choice whatever was asked; clearAiAecBlock lifts
        // the block.
        val useAi = preferred && !AiAecProcessor.blocked
        AiAecProcessor.preferred = useAi
        // Clearing failed on an AI request lets a canceller that failed before be tried again.
        if (useAi) AiAecProcessor.failed = false
        Log.i(
            "ZulaAiAec",
            "button \u2192 ${if (useAi) "AI (AEC3 off)" else "AEC3"} (asked=$preferred blocked=${AiAecProcessor.blocked} process hybrid=${AiAecProcessor.hybridActive})"
        )
        promise.resolve(AiAecProcessor.hybridActive)
    }

    /**
     * Only 0 and 1 are stored; any other value removes the key.
     */
    @ReactMethod
    fun setAiAecUserChoice(choice: Int, promise: Promise) {
        try {
            val editor = reactContext.getSharedPreferences("zula_audio", Context.MODE_PRIVATE).edit()
            if (choice != 0 && choice != 1) {
                editor.remove("ai_aec_choice")
            } else {
                editor.putInt("ai_aec_choice", choice)
            }
            editor.apply()
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("AEC_MODE_ERROR", e.message, e)
        }
    }

    /**
     * Sets AudioDelayProbe.active directly and always resolves true.
     */
    @ReactMethod
    fun setEchoMonitor(enabled: Boolean, promise: Promise) {
        AudioDelayProbe.active = enabled
        promise.resolve(true)
    }

    /**
     * Builds exactly ten band gains in dB, each clamped to -24..6. Missing entries become 0 and
     * extra entries are ignored. Example: [3, 10, -30] gives [3, 6, -24, 0, ...]. Resolves with
     * applyEqualizer's result after asking for a reapply.
     */
    @ReactMethod
    fun setEqualizer(enabled: Boolean, bands: ReadableArray, promise: Promise) {
        try {
            val gains = FloatArray(10)
            for (i in 0 until 10) {
                // Bands past the input's size read as 0.0 before clamping.
                gains[i] = (if (i < bands.size()) bands.getDouble(i) else 0.0).coerceIn(-24.0, 6.0).toFloat()
            }
            LiveKitReactNative.setEqualizerBands(gains)
            LiveKitReactNative.setEqualizerEnabled(enabled)
            val applied = LiveKitReactNative.applyEqualizer()
            LiveKitReactNative.scheduleReapply()
            Log.i("ZulaAudio", "setEqualizer: enabled=$enabled applied=$applied")
            promise.resolve(applied)
        } catch (e: Exception) {
            promise.reject("AUDIO_ERROR", e.message, e)
        }
    }

    /** Mic-path gain, clamped to 0.0 (silence) .. 1.0 (unchanged). */
    @ReactMethod
    fun setMicGain(gain: Double, promise: Promise) {
        // Clamped before the try, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        val clamped = gain.toFloat().coerceIn(0.0f, 1.0f)
        try {
            AudioChain.gain = clamped
            Log.i("CaptureChain", "setMicGain: ${AudioChain.gain}")
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("MIC_GAIN_ERROR", e.message, e)
        }
    }

    /**
     * Takes no promise, so JS gets no confirmation; the flag is read by the next forceMediaMode or
     * restoreNormalMode.
     */
    @ReactMethod
    fun setOwnCallMode(ownCallMode: Boolean) {
        this.ownCallMode = ownCallMode
    }

    /**
     * Only stored in preferences; no live playout setting changes here.
     */
    @ReactMethod
    fun setPlayoutLowLatency(enabled: Boolean, promise: Promise) {
        try {
            reactContext.getSharedPreferences("zula_audio", Context.MODE_PRIVATE).edit()
                .putBoolean("playout_low_latency", enabled).apply()
            Log.i("ZulaAudio", "playout low-latency pref -> $enabled (next cold start)")
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("AUDIO_ERROR", e.message, e)
        }
    }

    /**
     * Like setPlayoutLowLatency, it writes a preference only.
     */
    @ReactMethod
    fun setPlayoutStereo(enabled: Boolean, promise: Promise) {
        try {
            reactContext.getSharedPreferences("zula_audio", Context.MODE_PRIVATE).edit()
                .putBoolean("playout_stereo", enabled).apply()
            Log.i("ZulaAudio", "playout stereo pref -> $enabled (next cold start)")
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("AUDIO_ERROR", e.message, e)
        }
    }

    /**
     * Maps percent to a 0..1 gain, so 50 gives 0.5 and 120 gives 1.0. It then recomputes the
     * effective gain, so any speaker cap still applies on top.
     */
    @ReactMethod
    fun setRenderVolume(percent: Double, promise: Promise) {
        val fraction = percent / 100.0
        try {
            val gain = fraction.coerceIn(0.0, 1.0).toFloat()
            baseRenderGain = gain
            val ok = applyEffectiveRenderGain("setRenderVolume")
            LiveKitReactNative.scheduleReapply()
            Log.i("ZulaAudio", "setRenderVolume: $percent% -> gain $gain applied=$ok")
            promise.resolve(ok)
        } catch (e: Exception) {
            promise.reject("AUDIO_ERROR", e.message, e)
        }
    }

    /**
     * Passes the flag straight to the audio device module held by LiveKitReactNative.
     */
    @ReactMethod
    fun setSpeakerMute(mute: Boolean, promise: Promise) {
        try {
            LiveKitReactNative.audioDeviceModule.setSpeakerMute(mute)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("AUDIO_ERROR", e.message, e)
        }
    }

    /**
     * Maps unknown names to "rnnoise" and always writes the preference. Level 2 is reapplied only
     * when the engine changed while strong mode is active. Example: switching from "rnnoise" to
     * "dtln" at level 1 only stores the name.
     */
    @ReactMethod
    fun setStrongNoiseEngine(engine: String, promise: Promise) {
        try {
            val picked = if (engine == "dtln" || engine == "deepfilter") engine else "rnnoise"
            val prefs = reactContext.getSharedPreferences("zula_audio", Context.MODE_PRIVATE)
            val unchanged = prefs.getString("strong_noise_engine", "rnnoise") == picked
            prefs.edit().putString("strong_noise_engine", picked).apply()
            if (!unchanged && currentNoiseLevel == 2) {
                applyNoiseLevel(2)
            }
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("NS_ENGINE_ERROR", e.message, e)
        }
    }

    @ReactMethod
    fun setStrongNoiseIntensity(percent: Int, promise: Promise) {
        try {
            // Clamps to 0..100 and scales to 0..1, so 75 gives 0.75; only RNNoiseProcessor
            // receives it.
            val wet = percent.coerceIn(0, 100) / 100.0f
            RNNoiseProcessor.setIntensity(wet)
            Log.i("RNNoise", "setStrongNoiseIntensity: $percent% (wet=$wet)")
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("NS_ERROR", e.message, e)
        }
    }

    /**
     * Clamped to 0..20 dB before it is set; resolves with applyTrebleCut's result.
     */
    @ReactMethod
    fun setTrebleCut(db: Double, promise: Promise) {
        try {
            LiveKitReactNative.setTrebleCutDb(db.coerceIn(0.0, 20.0).toFloat())
            val applied = LiveKitReactNative.applyTrebleCut()
            LiveKitReactNative.scheduleReapply()
            Log.i("ZulaAudio", "setTrebleCut: ${db}dB applied=$applied")
            promise.resolve(applied)
        } catch (e: Exception) {
            promise.reject("AUDIO_ERROR", e.message, e)
        }
    }

    /**
     * Sets AudioChain.muted directly; the mic gain is left unchanged.
     */
    @ReactMethod
    fun setVoiceMuted(muted: Boolean, promise: Promise) {
        try {
            AudioChain.muted = muted
            Log.i("CaptureChain", "setVoiceMuted: $muted")
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("VOICE_MUTE_ERROR", e.message, e)
        }
    }

    
    /**
     * Empty bodies that answer the NativeEventEmitter calls from JS; events are emitted whatever
     * the listener count.
     */
    @ReactMethod
    fun addListener(eventName: String) { 
    }
    
    @ReactMethod
    fun removeListeners(count: Int) { 
    }

    /**
     * Reports the flag only; it is not checked against whether the processors are enabled.
     */
    @ReactMethod
    fun getNSEnabled(promise: Promise) {
        promise.resolve(nsEnabled)
    }

    
    /**
     * Returns the last source given to changeAudioSource, which is VOICE_COMMUNICATION by default.
     */
    @ReactMethod
    fun getCurrentAudioSource(promise: Promise) {
        try {
            
            promise.resolve(currentAudioSource)
        } catch (e: Exception) {
            promise.reject("SOURCE_ERROR", e.message, e)
        }
    }

    /**
     * Labels for the diagnostic output; unlisted sources become UNKNOWN followed by the number.
     */
    private fun sourceName(source: Int): String = when (source) {
        MediaRecorder.AudioSource.VOICE_COMMUNICATION -> "VOICE_COMMUNICATION"
        MediaRecorder.AudioSource.MIC              -> "MIC"
        MediaRecorder.AudioSource.VOICE_RECOGNITION -> "VOICE_RECOGNITION"
        MediaRecorder.AudioSource.CAMCORDER        -> "CAMCORDER"
        MediaRecorder.AudioSource.DEFAULT          -> "DEFAULT"
        else                                       -> "UNKNOWN($source)"
    }

    
    /**
     * Like getActiveSessionIds, but each entry also carries source, sample rate and channel count.
     */
    @ReactMethod
    fun getDetailedSessionInfo(promise: Promise) {
        
        try {
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val arr = Arguments.createArray()
            for (cfg in am.activeRecordingConfigurations) {
                val map = Arguments.createMap()
                map.putInt("sessionId", cfg.clientAudioSessionId)
                map.putInt("audioSource", cfg.clientAudioSource)
                map.putString("sourceName", sourceName(cfg.clientAudioSource))
                map.putInt("sampleRate", cfg.format.sampleRate)
                map.putInt("channelCount", cfg.format.channelCount)
                arr.pushMap(map)
            }
            promise.resolve(arr)
        } catch (e: Exception) {
            promise.reject("SESSION_ERROR", e.message, e)
        }
    }

    /**
     * React Native calls this when the module's context is torn down.
     */
    override fun invalidate() {
        try {
            // Releases the speaker-cap watchers, the route monitor and the call watch.
            // Unregistering happens in one block, and failures are ignored.
            speakerCapReceiver?.let { reactContext.unregisterReceiver(it) }
            speakerCapReceiver = null
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            speakerCapDeviceCallback?.let { am.unregisterAudioDeviceCallback(it) }
            speakerCapDeviceCallback = null
            audioDeviceCallback?.let { am.unregisterAudioDeviceCallback(it) }
            audioDeviceCallback = null
            stopCallWatch()
        } catch (_: Exception) {}
        // Called after the cleanup, even when the cleanup threw partway.
        super.invalidate()
    }

    
    /**
     * Replaces any earlier listener, so repeated starts keep one registration, and resolves with
     * the current detectRoute result.
     */
    @ReactMethod
    fun startAudioRouteMonitoring(promise: Promise) {
        
        try {
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioDeviceCallback?.let { am.unregisterAudioDeviceCallback(it) }
            val callback = AudioDeviceListener(this, am)
            am.registerAudioDeviceCallback(callback, null)
            audioDeviceCallback = callback
            promise.resolve(detectRoute(am))
        } catch (e: Exception) {
            promise.reject("ROUTE_ERROR", e.message, e)
        }
    }
    
    /**
     * Resolves true even when no monitor was running.
     */
    @ReactMethod
    fun stopAudioRouteMonitoring(promise: Promise) {
        
        try {
            val am = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioDeviceCallback?.let { am.unregisterAudioDeviceCallback(it) }
            audioDeviceCallback = null
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("ROUTE_ERROR", e.message, e)
        }
    }
}
