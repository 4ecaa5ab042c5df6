package app.localpackage

import app.dispatch.ModuleInfoProvider
import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.swmansion.gesturehandler.react.RNGestureHandlerModule

/**
 * The gesture-handler package: it stands where the autolinked list puts react-native-gesture-handler,
 * and ModuleInfoProvider's last branch holds its module info.
 */
class LocalPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    if (name == "RNGestureHandlerModule") RNGestureHandlerModule(reactContext) else null

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider = ModuleInfoProvider(13)
}
