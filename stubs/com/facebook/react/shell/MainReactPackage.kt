// Stand-in for React Native's MainReactPackage: its core modules belong to the JS runtime, which
// does not run here, so it adds none.
package com.facebook.react.shell

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Also no view managers, unlike React Native's MainReactPackage, which supplies its built-in ones.
 */
class MainReactPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
