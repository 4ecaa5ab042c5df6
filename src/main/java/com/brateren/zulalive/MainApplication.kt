/*
 * Sets up the app's native side at process start, before any screen opens. onCreate runs a fixed
 * sequence: game package storage, looper threads, a shared OkHttp client feeding the Fresco image
 * pipeline, the notification channel, audio preferences pushed into LiveKit and WebRTC, then React
 * Native feature flags and a crash handler. Memory pressure reaches the same MemoryTrimRegistry
 * that the image pipeline was built with, through onTrimMemory. The companion builds WebRTC
 * echo-canceller field-trial strings from the "zula_audio" preferences, and onCreate picks one of
 * them.
 */
package com.brateren.zulalive

import app.audio.NoiseSuppressionFactoryHook
import app.callbacks.JsExceptionHandler
import app.media.ApiCompat
import app.flags.FlagsDefault
import app.flags.FlagsExperimental
import app.flags.FlagsLegacy
import app.looper.LooperPool
import app.media.AecRecorder
import app.media.AiAecProcessor
import app.media.CrashLogHandler
import app.media.AudioBuffers
import app.media.AudioChain
import app.media.GamePackageManager
import app.media.MainReactNativeHost
import app.media.MemoryTrimRegistry
import app.media.DtlnNoiseSuppressor
import app.modules.ModuleDelegateBuilder
import app.picker.PickerHooks
import app.runtime.ReactHostHolder
import app.runtime.ReactMaps
import app.runtime.RuntimeMode
import app.tasks.StartupTask
import app.threading.LooperPools

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentCallbacks2
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.memory.MemoryTrimType
import com.facebook.drawee.backends.pipeline.DraweeConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imageformat.DefaultImageFormats
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher
import com.facebook.imagepipeline.core.DownsampleMode
import com.facebook.imagepipeline.decoder.ImageDecoderConfig
import com.facebook.imagepipeline.memory.PoolConfig
import com.facebook.imagepipeline.memory.PoolFactory
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.defaults.DefaultComponentsRegistry
import com.facebook.react.defaults.DefaultReactHostDelegate
import com.facebook.react.fabric.ComponentFactory
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop
import com.facebook.react.modules.fresco.FrescoModule
import com.facebook.react.modules.network.CookieJarContainer
import com.facebook.react.modules.network.ForwardingCookieHandler
import com.facebook.react.modules.network.ReactCookieJarContainer
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.hermes.HermesInstance
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.imagepicker.c_2
import com.dorvitix.reactnative.LiveKitReactNative
import com.dorvitix.reactnative.audio.AudioType
import com.oney.WebRTCModule.WebRTCModuleOptions
import com.opensource.svgaplayer.SVGAParser

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

/**
 * Application entry point.
 *
 * Handles all native-side initialization: audio processing, image loading,
 * React Native runtime, and WebRTC configuration.
 */
class MainApplication : Application(), ReactApplication {
  override val reactNativeHost: MainReactNativeHost = MainReactNativeHost(this)

  /**
   * Builds the React host only once, stored in ReactHostHolder, so later reads return the same
   * instance. The runtime factory, packages and exception handler are created on every read, but
   * only the first read, when the holder is null, passes them on.
   */
  override val reactHost: ReactHost
    get() {
      val context = applicationContext
      val host = reactNativeHost
      val jsRuntimeFactory = HermesInstance(false)
      val packages = host.reactPackages()
      val exceptionHandler = JsExceptionHandler(18)
      if (ReactHostHolder.reactHost == null) {
        // The bundle is read from the APK assets, and the root module name given to the delegate
        // is "index".
        val bundleLoader = JSBundleLoader.createAssetLoader(
          context,
          "assets://" + "index.android.bundle",
          true,
        )
        val delegateBuilder = ModuleDelegateBuilder()
        val delegate = DefaultReactHostDelegate(
          "index",
          bundleLoader,
          packages,
          jsRuntimeFactory,
          exceptionHandler,
          delegateBuilder,
        )
        val componentFactory = ComponentFactory()
        // The default Fabric components are registered on the factory before the host is built
        // with it.
        DefaultComponentsRegistry.register(componentFactory)
        ReactHostHolder.reactHost = ReactHostImpl(context, delegate, componentFactory)
      }
      return ReactHostHolder.reactHost as ReactHost
    }

  override fun onCreate() {
    super.onCreate()
    // onCreate runs on the main thread, so this posted task runs only after onCreate returns.
    Handler(Looper.getMainLooper()).post(StartupTask(7))
    try {
      // The directory is created and assigned to GamePackageManager before the installed list is
      // loaded and before the sync thread starts. The catch takes any Throwable, so a storage
      // failure is logged and the rest of startup still runs.
      val packagesDir = File(filesDir, "game_packages")
      packagesDir.mkdirs()
      GamePackageManager.baseDir = packagesDir
      GamePackageManager.loadInstalledFromDisk()
      val syncThread = Thread(StartupTask(6), "GamePackages-sync")
      // A daemon thread, so the sync never keeps the process alive on its own.
      syncThread.isDaemon = true
      syncThread.start()
    } catch (e: Throwable) {
      Log.e("GamePackages", "init failed: " + e.message)
    }
    PickerHooks.handler = c_2(1)

    // One looper thread per core, keeping one core free.
    val looperPool = LooperPools.shared
    // For example, 8 cores give 7 threads, and 1 core gives 0, which is raised to 1.
    var threadCount = Runtime.getRuntime().availableProcessors() - 1
    if (threadCount < 1) {
      threadCount = 1
    }
    // The count is stored before looperAt is called, and one StartupTask is posted to each looper.
    LooperPool.threadCount = threadCount
    for (index in 0 until threadCount) {
      Handler(looperPool.looperAt(index)).post(StartupTask(8))
    }

    val clientBuilder = OkHttpClient.Builder()
    val unit = TimeUnit.MILLISECONDS
    // In OkHttp a timeout of 0 means no timeout, so connect, read and write can wait indefinitely.
    clientBuilder.connectTimeout(0L, unit)
    clientBuilder.readTimeout(0L, unit)
    clientBuilder.writeTimeout(0L, unit)
    clientBuilder.cookieJar(ReactCookieJarContainer())
    val client = clientBuilder.build()
    // The cast holds because the builder was just given a ReactCookieJarContainer. Its inner jar
    // is then swapped for one backed by ForwardingCookieHandler.
    val cookieJarContainer = client.cookieJar as CookieJarContainer
    val javaNetCookieJar = JavaNetCookieJar(ForwardingCookieHandler())
    cookieJarContainer.setCookieJar(javaNetCookieJar)

    val context = applicationContext
    // Image downloads go through the same client and reuse its dispatcher's executor, so they
    // share its connection pool and cookies.
    val pipelineBuilder = OkHttpImagePipelineConfigFactory.newBuilder(context, client)
      .setNetworkFetcher(OkHttpNetworkFetcher(client, client.dispatcher.executorService, true))
      .setDownsampleMode(DownsampleMode.AUTO)
    pipelineBuilder.experiment().setBinaryXmlEnabled(true)
    // The disk cache is capped at 1 GiB, 128 MiB when disk space is low, and 32 MiB when it is
    // very low.
    val diskCacheConfig = DiskCacheConfig.newBuilder(this)
      .setMaxCacheSize(1073741824L)
      .setMaxCacheSizeOnLowDiskSpace(134217728L)
      .setMaxCacheSizeOnVeryLowDiskSpace(33554432L)
      .build()
    val diskCachedBuilder = pipelineBuilder.setMainDiskCacheConfig(diskCacheConfig)
    val decoderConfigBuilder = ImageDecoderConfig.newBuilder()
    val customDecoder = AudioBuffers.decoder
    // Animated WebP and GIF are decoded by AudioBuffers.decoder instead of the default decoders.
    // The drawee config below registers the matching drawable factory from the same object.
    val decodingBuilder = diskCachedBuilder.setImageDecoderConfig(
      decoderConfigBuilder.overrideDecoder(DefaultImageFormats.WEBP_ANIMATED, customDecoder)
        .overrideDecoder(DefaultImageFormats.GIF, customDecoder)
        .build()
    )
    val trimRegistry = MemoryTrimRegistry
    // The same registry is given to the pipeline and to its memory pools, and onTrimMemory
    // iterates over it.
    val memoryBuilder = decodingBuilder.setMemoryTrimmableRegistry(trimRegistry)
      .setPoolFactory(PoolFactory(PoolConfig.newBuilder().setMemoryTrimmableRegistry(trimRegistry).build()))
    val sdkInt = Build.VERSION.SDK_INT
    if (sdkInt >= Build.VERSION_CODES.O) {
      // RGB_565 uses 2 bytes per pixel and has no alpha. It is set only on API 26 and above.
      memoryBuilder.setBitmapsConfig(Bitmap.Config.RGB_565)
    }
    val pipelineConfig = memoryBuilder.build()
    val draweeConfig = DraweeConfig.newBuilder()
      .addCustomDrawableFactory(AudioBuffers.drawableFactory)
      .build()
    Fresco.initialize(this, pipelineConfig, draweeConfig)
    FrescoModule(null, null, false, true)

    if (sdkInt >= Build.VERSION_CODES.O) {
      val channel = ApiCompat.createVoiceRoomChannel()
      ApiCompat.setChannelDescription(channel)
      ApiCompat.setChannelShowBadge(channel)
      ApiCompat.clearChannelSound(channel)
      // Notification channels exist only from API 26. The non-null assertion throws if the service
      // is unavailable.
      getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
    }

    // Native libraries are resolved through the merged mapping that React Native provides.
    SoLoader.init(this, OpenSourceMergedSoMapping)
    SVGAParser.shareParser().init(this)
    AudioEnhancerModule.repairStaleAudioRouting(this)

    try {
      // Each audio preference below has its own try block, so a bad value only logs and the
      // remaining settings still apply. All of them are set before LiveKitReactNative.setup is
      // called.
      val lowLatency = getSharedPreferences("zula_audio", MODE_PRIVATE).getBoolean("playout_low_latency", true)
      LiveKitReactNative.setUseLowLatencyPlayout(lowLatency)
      Log.i("ZulaAudio", "playout path: " + (if (lowLatency) "FAST (low latency)" else "deep buffer"))
    } catch (e: Exception) {
      Log.e("ZulaAudio", "playout path pref failed: $e")
    }
    try {
      val stereoPlayout = getSharedPreferences("zula_audio", MODE_PRIVATE).getBoolean("playout_stereo", true)
      LiveKitReactNative.setUseStereoPlayout(stereoPlayout)
      Log.i("ZulaAudio", "playout channels: " + (if (stereoPlayout) "stereo" else "mono"))
    } catch (e: Exception) {
      Log.e("ZulaAudio", "playout stereo pref failed: $e")
    }
    try {
      val stereoCapture = getSharedPreferences("zula_audio", MODE_PRIVATE).getBoolean("capture_stereo", true)
      // Stereo capture only works with a WebRTC build that exposes the mono-mic flag.
      var monoMicPatch = false
      try {
        // The static field is read by reflection, and any failure leaves the flag false. For
        // example, a pref of true with no such field gives mono capture.
        monoMicPatch = Class.forName("livekit.org.webrtc.audio.WebRtcAudioRecord")
          .getField("ZULA_MONO_MIC")
          .getBoolean(null)
      } catch (e: Throwable) {
      }
      LiveKitReactNative.setUseStereoCapture(stereoCapture && monoMicPatch)
      Log.i(
        "ZulaAudio",
        "capture channels: " + (if (stereoCapture && monoMicPatch) "stereo buffer (mono mic)" else "mono") +
          " (pref=" + stereoCapture + " patch=" + monoMicPatch + ")",
      )
    } catch (e: Exception) {
      Log.e("ZulaAudio", "capture stereo pref failed: $e")
    }
    try {
      val detachEffects = getSharedPreferences("zula_audio", MODE_PRIVATE).getBoolean("mic_platform_effects_detach", true)
      LiveKitReactNative.setDetachPlatformMicEffects(detachEffects)
      Log.i("ZulaAudio", "mic platform effects: " + (if (detachEffects) "detach at record start" else "left attached"))
    } catch (e: Exception) {
      Log.e("ZulaAudio", "mic effects pref failed: $e")
    }
    try {
      // getString can return null, so "back" is used as the default in both cases.
      val micAddress = getSharedPreferences("zula_audio", MODE_PRIVATE).getString("mic_preferred_address", "back") ?: "back"
      LiveKitReactNative.setPreferredMicAddress(micAddress)
      Log.i("ZulaAudio", "preferred mic address: '$micAddress'")
    } catch (e: Exception) {
      Log.e("ZulaAudio", "preferred mic pref failed: $e")
    }
    try {
      // Marker files in external storage toggle test routes.
      val testDir = File(getExternalFilesDir(null), "zulatest")
      // If this marker file exists, it replaces the preferred mic address read from preferences
      // above.
      if (File(testDir, "mic_bottom.on").exists()) {
        LiveKitReactNative.setPreferredMicAddress("")
      }
      // The speakerphone route stays on unless the "speakerphone.off" marker file exists.
      val speakerRoute = !File(testDir, "speakerphone.off").exists()
      AudioEnhancerModule.speakerphoneRoute = speakerRoute
      Log.i(
        "ZulaAudio",
        "test switches: mic='" + LiveKitReactNative.getPreferredMicAddress() + "' speakerRoute=" +
          AudioEnhancerModule.speakerphoneRoute,
      )
    } catch (e: Exception) {
      Log.e("ZulaAudio", "test switches failed: $e")
    }
    LiveKitReactNative.setup(this, AudioType.MediaAudioType())

    try {
      val prefs = getSharedPreferences("zula_audio", MODE_PRIVATE)
      var hybridMarker = false
      try {
        // A failure while checking the marker counts as no marker.
        hybridMarker = File(getExternalFilesDir(null), "aecrec/aihybrid.on").exists()
      } catch (e: Exception) {
      }
      val aecMode = prefs.getString("aec_mode", "aec3") ?: "aec3"
      val aiChoice = prefs.getInt("ai_aec_choice", -1)
      // The AI processor is blocked only when the stored failed version equals this exact number.
      val aiBlocked = prefs.getInt("ai_aec_failed_version", 0) == 541
      AiAecProcessor.blocked = aiBlocked
      // The marker file forces hybrid mode; otherwise the panel setting decides.
      val useHybrid = hybridMarker || (aecMode == "hybrid" && aiChoice != 0 && !aiBlocked)
      Log.i(
        "ZulaAudio",
        "echo mode: panel=" + aecMode + " choice=" + aiChoice + " blocked=" + aiBlocked + " marker=" +
          hybridMarker + " \u2192 " + (if (useHybrid) "hybrid" else "aec3 trials"),
      )
      val fieldTrials: String
      if (useHybrid) {
        AiAecProcessor.hybridActive = true
        fieldTrials = hybridFieldTrials(prefs)
      } else {
        val defaultTrials =
          "WebRTC-Aec3EnforceConservativeHfSuppression/Enabled/WebRTC-Aec3ConservativeTailFreqResponse/Enabled/" +
            nearendFieldTrials(prefs)
        // A stored "audio_field_trials" string replaces the default completely, including the
        // nearend part. Storing an empty string leaves the WebRTC field trials unset, as the
        // branch below shows.
        fieldTrials = prefs.getString("audio_field_trials", defaultTrials) ?: defaultTrials
      }
      if (fieldTrials.length > 0) {
        WebRTCModuleOptions.getInstance().fieldTrials = fieldTrials
        Log.i("ZulaAudio", "WebRTC field trials set: $fieldTrials")
      } else {
        Log.i("ZulaAudio", "WebRTC field trials disabled via pref")
      }
    } catch (e: Exception) {
      Log.e("ZulaAudio", "field trials setup failed: $e")
    }
    try {
      AudioChain.rampEnabled = getSharedPreferences("zula_audio", MODE_PRIVATE).getBoolean("mic_open_ramp", true)
    } catch (e: Exception) {
    }
    try {
      AecRecorder.configure(getExternalFilesDir(null))
    } catch (e: Exception) {
    }
    try {
      AiAecProcessor.appContext = applicationContext
      DtlnNoiseSuppressor.context = applicationContext
      DeepFilterNs.context = applicationContext
      val prefs = getSharedPreferences("zula_audio", MODE_PRIVATE)
      val model = prefs.getInt("ai_aec_model", 256)
      val budgetMs = prefs.getInt("ai_aec_budget_ms", 6)
      // Only 128 and 512 are accepted as model sizes, and any other value becomes 256.
      AiAecProcessor.modelSize = if (model == 128 || model == 512) model else 256
      // The budget is clamped to 3–9 ms, so 12 becomes 9 and 1 becomes 3.
      AiAecProcessor.budgetMs = budgetMs.coerceIn(3, 9)
    } catch (e: Exception) {
    }
    try {
      // The current factory is wrapped rather than replaced, so whatever processing it provided
      // stays in the chain.
      val previousFactory = WebRTCModuleOptions.getInstance().audioProcessingFactoryFactory
      WebRTCModuleOptions.getInstance().audioProcessingFactoryFactory =
        NoiseSuppressionFactoryHook(previousFactory, 1)
    } catch (e: Exception) {
      Log.e("RNNoise", "Factory hook setup failed: $e")
    }

    // The runtime level selects one of three flag sets. The flags are overridden before
    // RuntimeMode.loaded is set and before ReactMaps loads.
    when (RuntimeMode.level.ordinal) {
      0 -> ReactNativeFeatureFlagsCxxInterop.override(FlagsExperimental())
      1 -> ReactNativeFeatureFlagsCxxInterop.override(FlagsDefault())
      2 -> ReactNativeFeatureFlagsCxxInterop.override(FlagsLegacy())
      else -> throw NoWhenBranchMatchedException()
    }
    RuntimeMode.loaded = true
    ReactMaps.ensureLoaded()

    val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    // The crash handler wraps the previous default handler. It is installed last, so crashes
    // earlier in onCreate go only to the previous handler.
    Thread.setDefaultUncaughtExceptionHandler(CrashLogHandler(previousHandler))
  }

  override fun onTrimMemory(level: Int) {
    super.onTrimMemory(level)
    // Map the platform trim level to the image pipeline's trim type.
    val trimType: MemoryTrimType
    // The checks run from highest to lowest level. For example, TRIM_MEMORY_BACKGROUND (40) maps
    // to OnAppBackgrounded, and TRIM_MEMORY_RUNNING_LOW (10) falls through to the foreground
    // low-memory type. Levels below TRIM_MEMORY_RUNNING_MODERATE (5) trim nothing.
    if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
      trimType = MemoryTrimType.OnSystemLowMemoryWhileAppInBackgroundLowSeverity
    } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
      trimType = MemoryTrimType.OnAppBackgrounded
    } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
      trimType = MemoryTrimType.OnSystemMemoryCriticallyLowWhileAppInForeground
    } else {
      if (level < ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
        return
      }
      trimType = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground
    }
    for (trimmable in MemoryTrimRegistry.trimmables) {
      // Each trimmable has its own try block, so one that throws does not stop the others.
      try {
        trimmable.trim(trimType)
      } catch (e: Throwable) {
      }
    }
  }

  companion object {
    @JvmStatic
    fun nearendFieldTrials(preferences: SharedPreferences): String {
      try {
        val transparent = preferences.getFloat("aec_nearend_hf_transparent", 0.03f)
        val suppress = preferences.getFloat("aec_nearend_hf_suppress", 0.05f)
        val hfTrials: String
        // Both values must be in (0, 10] and suppress must exceed transparent. For example, t=0.05
        // and s=0.03 are skipped.
        if (transparent > 0.0f && suppress > 0.0f && transparent <= 10.0f && suppress <= 10.0f && suppress > transparent) {
          Log.i("ZulaAudio", "AEC nearend HF override: transparent=$transparent suppress=$suppress")
          hfTrials = "WebRTC-Aec3SuppressorNearendHfMaskTransparentOverride/" + transparent +
            "/WebRTC-Aec3SuppressorNearendHfMaskSuppressOverride/" + suppress + "/"
        } else {
          Log.i("ZulaAudio", "AEC nearend HF override skipped (t=$transparent s=$suppress)")
          hfTrials = ""
        }
        val enrThreshold = preferences.getFloat("aec_dominant_nearend_enr", 0.0f)
        val enrTrials: String
        // The ENR override is added only for thresholds in (0, 100].
        if (enrThreshold > 0.0f && enrThreshold <= 100.0f) {
          Log.i("ZulaAudio", "AEC dominant-nearend ENR override: $enrThreshold")
          enrTrials = "WebRTC-Aec3SuppressorDominantNearendEnrThresholdOverride/$enrThreshold/"
        } else {
          enrTrials = ""
        }
        return hfTrials + enrTrials
      } catch (e: Exception) {
        Log.e("ZulaAudio", "AEC nearend HF trial build failed: $e")
        return ""
      }
    }

    @JvmStatic
    fun hybridFieldTrials(preferences: SharedPreferences): String {
      val transparent = preferences.getFloat("ai_aec_hyb_t", 0.0f)
      val suppress = preferences.getFloat("ai_aec_hyb_s", 0.0f)
      if (transparent > 0.0f && suppress > transparent && suppress <= 10.0f) {
        val builder = StringBuilder()
        for (band in listOf("NormalLf", "NormalHf", "NearendLf", "NearendHf")) {
          builder.append("WebRTC-Aec3Suppressor" + band + "MaskTransparentOverride/" + transparent.toString() + "/")
          builder.append("WebRTC-Aec3Suppressor" + band + "MaskSuppressOverride/" + suppress.toString() + "/")
        }
        return builder.append("WebRTC-Aec3TransparentAntiHowlingGain/Enabled/").toString()
      }
      return "WebRTC-Aec3SuppressorNormalLfMaskTransparentOverride/9/WebRTC-Aec3SuppressorNormalLfMaskSuppressOverride/10/WebRTC-Aec3SuppressorNormalHfMaskTransparentOverride/9/WebRTC-Aec3SuppressorNormalHfMaskSuppressOverride/10/WebRTC-Aec3SuppressorNearendLfMaskTransparentOverride/9/WebRTC-Aec3SuppressorNearendLfMaskSuppressOverride/10/WebRTC-Aec3SuppressorNearendHfMaskTransparentOverride/9/WebRTC-Aec3SuppressorNearendHfMaskSuppressOverride/10/WebRTC-Aec3TransparentAntiHowlingGain/Enabled/"
    }
  }
}
