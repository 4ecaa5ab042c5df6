/*
 * Supplies a React Native package whose native modules and view managers are picked by one integer
 * kind given at construction. Both factory methods switch on the same kind, so one instance pairs
 * its modules with its view managers. For example, kind 2 pairs the video modules with the
 * Exoplayer view manager, and kind 3 pairs an empty module list with the two picker managers. Kind
 * 10 also stores the application context in FirebaseContextHolder the first time its modules are
 * created, and later calls leave that shared state unchanged. Unmatched kinds get no native
 * modules, but they do get the Lottie view manager.
 */
package app.welladex

import android.content.Context
import android.util.Log
import android.view.View
import com.BV.LinearGradient.LinearGradientManager
import com.airbnb.android.react.lottie.LottieAnimationViewManager
import com.brentvatne.exoplayer.ReactExoplayerViewManager
import com.brentvatne.react.VideoDecoderInfoModule
import com.brentvatne.react.VideoManagerModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.learnium.RNDeviceInfo.RNDeviceModule
import com.oblador.keychain.KeychainModule
import com.reactnativecommunity.picker.ReactDialogPickerManager
import com.reactnativecommunity.picker.ReactDropdownPickerManager
import com.reactnativecommunity.slider.ReactSliderManager
import com.rnfs.RNFSManager
import com.brateren.zulalive.billing.BillingModule
import com.brateren.zulalive.music.MusicStreamModule
import com.zxcpoiu.incallmanager.InCallManagerModule
import io.invertase.firebase.app.ReactNativeFirebaseAppModule
import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingModule
import io.invertase.firebase.utils.ReactNativeFirebaseUtilsModule
import org.reactnative.maskedview.RNCMaskedViewManager
import app.tasks.ExoplayerConfig
import java.util.Arrays
import java.util.Collections

class NativeModulePackage(private val kind: Int) : ReactPackage {
  /**
   * Builds fresh module instances around reactContext on each call. The list type varies by
   * branch, but callers receive it as a read-only List.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return when (kind) {
      0 -> mutableListOf(RNDeviceModule(reactContext))
      1 -> listOf<NativeModule>(KeychainModule(reactContext))
      2 ->listOf<NativeModule>(
        VideoDecoderInfoModule(reactContext),
        VideoManagerModule(reactContext),
      )
      // Kinds 3, 5, 11 and 12 return no native modules, and their only contributions are the view
      // managers from createViewManagers.
      3 -> Collections.emptyList<NativeModule>()
      4 -> mutableListOf(RNFSManager(reactContext))
      5 -> Collections.emptyList<NativeModule>()
      6 -> listOf<NativeModule>(BillingModule(reactContext))
      7 -> mutableListOf(ReactNativeFirebaseMessagingModule(reactContext))
      8 -> Arrays.asList<NativeModule>(MusicStreamModule(reactContext))
      9 -> listOf<NativeModule>(InCallManagerModule(reactContext))
      10 -> {
        // keep the application context for the Firebase modules the first time one is received
        if (FirebaseContextHolder.applicationContext == null) {
          val appContext: Context = reactContext.applicationContext
          Log.d("ReactNativeFirebaseApp", "received application context.")
          FirebaseContextHolder.applicationContext = appContext
        }
        // Both Firebase modules are created on every call, whether or not the context was already
        // stored.
        mutableListOf(
          ReactNativeFirebaseAppModule(reactContext),
          ReactNativeFirebaseUtilsModule(reactContext)
        )
      }

      11 -> Collections.emptyList<NativeModule>()
      12 -> Collections.emptyList<NativeModule>()

      else -> emptyList()
    }
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {

    return when (kind) {
      // Kinds 0, 1, 4 and 6 through 10 return no view managers and provide native modules only.
      0 -> Collections.emptyList<ViewManager<*,*>>()
      1 -> emptyList()
      // The Exoplayer view manager takes an ExoplayerConfig built from the same reactContext.
      2 -> listOf<ViewManager<out View,*>>(ReactExoplayerViewManager(ExoplayerConfig(reactContext)))
      3 -> mutableListOf<ViewManager<out View?, *>>(
        ReactDialogPickerManager(),
        ReactDropdownPickerManager()
      )

      4 -> Arrays.asList<ViewManager<*,*>>()
      5 -> Arrays.asList<ViewManager<out View,*>>(ReactSliderManager())
      6 -> emptyList()
      7 -> Collections.emptyList<ViewManager<*,*>>()
      8 -> Collections.emptyList<ViewManager<*,*>>()
      9 -> Collections.emptyList<ViewManager<*,*>>()
      10 -> Collections.emptyList<ViewManager<*,*>>()
      11 -> Arrays.asList<ViewManager<out View,*>>(RNCMaskedViewManager())
      12 -> listOf<ViewManager<out View,*>>(LinearGradientManager())
      else -> listOf<ViewManager<out View,*>>( LottieAnimationViewManager())
    }



  }

}
