/*
 * Maps an integer kind to exactly one React Native registration. Kinds 0, 6, 8, 9 and 12 give one
 * view manager and no native module. Kinds 1 to 5, 7, 10, 11 and 13 give one native module and no
 * view manager. Any other kind gives the voice service module. Both lists are built fresh on each
 * call from the same kind, so one instance never contributes a module and a view manager together.
 */
package app.media

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.brateren.zulalive.AlphaVideoViewManager
import com.brateren.zulalive.AppExitModule
import com.brateren.zulalive.AudioEnhancerModule
import com.brateren.zulalive.BatteryOptimizationModule
import com.brateren.zulalive.FrameRateModule
import com.brateren.zulalive.FrescoCacheModule
import com.brateren.zulalive.FrescoImageViewManager
import com.brateren.zulalive.IntegrityModule
import com.brateren.zulalive.PagEffectViewManager
import com.brateren.zulalive.PouchBarrageLaneManager
import com.brateren.zulalive.RequestSignerModule
import com.brateren.zulalive.RoomKeepAliveModule
import com.brateren.zulalive.SVGAPlayerViewManager
import com.brateren.zulalive.ScreenCaptureModule
import com.brateren.zulalive.VoiceServiceModule
import com.facebook.react.ReactPackage

/**
 * React Native package; [kind] selects which native module or view manager it
 * provides.
 */
class AppFeaturePackage(private val kind: Int) : ReactPackage {
  /**
   * Any unlisted kind, including negatives or values above 13, falls through to the voice service
   * module.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = when (kind) {
    0 -> emptyList()
    1 -> listOf(AppExitModule(reactContext))
    2 -> listOf(AudioEnhancerModule(reactContext))
    3 -> listOf(BatteryOptimizationModule(reactContext))
    4 -> listOf(FrameRateModule(reactContext))
    5 -> listOf(FrescoCacheModule(reactContext))
    // Kinds 6, 8, 9 and 12 give an empty module list here because createViewManagers supplies
    // their view manager.
    6 -> emptyList()
    7 -> listOf(IntegrityModule(reactContext))
    8 -> emptyList()
    9 -> emptyList()
    10 -> listOf(RequestSignerModule(reactContext))
    11 -> listOf(RoomKeepAliveModule(reactContext))
    12 -> emptyList()
    13 -> listOf(ScreenCaptureModule(reactContext))
    else -> listOf(VoiceServiceModule(reactContext))
  }

  /**
   * Only the five kinds with an empty module list above get a view manager; for example, kind 8
   * gives no module and one PagEffectViewManager.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = when (kind) {
    0 -> listOf(AlphaVideoViewManager())
    6 -> listOf(FrescoImageViewManager())
    8 -> listOf(PagEffectViewManager())
    9 -> listOf(PouchBarrageLaneManager())
    12 -> listOf(SVGAPlayerViewManager())
    else -> emptyList()
  }
}
