/*
 * Every instance can build any of the six library modules by name; the index only picks the module
 * infos React reads, and so which names React asks for.
 */
package app.packages

import app.dispatch.ModuleInfoProvider
import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.imagepicker.ImagePickerModule
import com.oblador.vectoricons.VectorIconsModule
import com.reactnative.ivpusic.imagepicker.PickerModule
import com.reactnativecommunity.netinfo.NetInfoModule
import com.reactnativecommunity.webview.RNCWebViewModule
import com.reactnativegooglesignin.RNGoogleSigninModule

/**
 * Library packages picked by [index], read from where the autolinked list places them and the
 * ModuleInfoProvider entries no other package uses: 1 vector-icons, 2 image-crop-picker, 4 netinfo,
 * 5 image-picker, 6 webview, 7 google-signin. Indexes 0 and 3 have no module info, so no modules.
 */
class IndexedPackage(val index: Int) : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
    // Names outside the six return null; the index is not read here.
    return when (name) {
      "RNVectorIcons" -> VectorIconsModule(reactContext)
      "RNCImageCropPicker" -> PickerModule(reactContext)
      "RNCNetInfo" -> NetInfoModule(reactContext)
      "ImagePicker" -> ImagePickerModule(reactContext)
      "RNCWebViewModule" -> RNCWebViewModule(reactContext)
      "RNGoogleSignin" -> RNGoogleSigninModule(reactContext)
      else -> null
    }
  }

  /**
   * Each listed index maps to a ModuleInfoProvider kind; any unlisted index, such as 8 or -1, gets
   * an empty map, so React asks this package for no modules.
   */
  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider = when (index) {
    1 -> ModuleInfoProvider(2)
    2 -> ModuleInfoProvider(4)
    4 -> ModuleInfoProvider(5)
    5 -> ModuleInfoProvider(7)
    6 -> ModuleInfoProvider(9)
    7 -> ModuleInfoProvider(10)
    else -> ReactModuleInfoProvider { emptyMap() }
  }
}
