// Stand-in for react-native-gesture-handler's RNGestureHandlerPackage (npm-only React Native library):
// its module by name, and ModuleInfoProvider's last branch holds its module info.
package com.swmansion.gesturehandler

import app.dispatch.ModuleInfoProvider
import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.swmansion.gesturehandler.react.RNGestureHandlerModule

/**
 * Supplies no view managers, unlike the library's package, which registers its root and button
 * views.
 */
class RNGestureHandlerPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    if (name == "RNGestureHandlerModule") RNGestureHandlerModule(reactContext) else null

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider = ModuleInfoProvider(13)
}
