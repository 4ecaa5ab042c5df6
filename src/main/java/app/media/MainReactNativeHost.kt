/*
 * Supplies React Native with the app's package list, built fresh from AppPackageList on each
 * getPackages call.
 */
package app.media

import com.brateren.zulalive.MainApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

/** The application's React Native host; its packages are AppPackageList's, unchanged. */
class MainReactNativeHost(private val app: MainApplication) : ReactNativeHost(app) {
  /**
   * Unchecked: every element is taken as a ReactPackage without a check.
   */
  @Suppress("UNCHECKED_CAST")
  fun reactPackages(): List<ReactPackage> = AppPackageList(app).packages as List<ReactPackage>

  override fun getPackages(): List<ReactPackage> = reactPackages()
}
