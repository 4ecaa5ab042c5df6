/*
 * Supplies React Native module metadata for one of fourteen fixed configurations, chosen by index.
 * Each call to getReactModuleInfos builds that configuration's map in one of three ways: by hand,
 * by delegating to a package's own moduleInfos(), or from a module class's @ReactModule
 * annotation. Nothing is kept between calls, and the literal branches return a fresh HashMap each
 * time. In every literal entry, the map key equals the ReactModuleInfo name, which is the name
 * React looks the module up by. SwitchingReactPackage uses indices 0, 3, 11 and 12.
 */
package app.dispatch

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.jalderix.nitro.NitroModulesPackage
import com.jalderix.nitro.audiorecorderplayer.AudioRecorderPlayerPackage
import com.swmansion.gesturehandler.react.RNGestureHandlerModule

/**
 * Indices 0 to 12 pick a fixed branch; any other value uses the annotation-based branch.
 */
class ModuleInfoProvider(val index: Int) : ReactModuleInfoProvider {

    /**
     * The annotation branch shows the argument order: name, class name, canOverrideExistingModule,
     * needsEagerInit, isCxxModule, and then a sixth flag. SwitchingReactPackage fills that sixth
     * flag from whether the class implements TurboModule. Entries with only five arguments leave
     * that flag out.
     */
    override fun getReactModuleInfos(): Map<String, ReactModuleInfo> {
        return when (index) {
            0 -> {
                val moduleInfos: HashMap<String, ReactModuleInfo> = HashMap()
                moduleInfos.put(
                    "RNSModule",
                    ReactModuleInfo("RNSModule", "RNSModule", false, false, false)
                )
                moduleInfos
            }

            // Whatever map the package's own moduleInfos() builds is returned as is.
            1 -> NitroModulesPackage.moduleInfos()
            2 -> {
                val moduleInfos2: HashMap<String, ReactModuleInfo> = HashMap()
                moduleInfos2.put(
                    "RNVectorIcons",
                    ReactModuleInfo("RNVectorIcons", "RNVectorIcons", false, false, false)
                )
                moduleInfos2
            }

            3 -> {
                val moduleInfos3: HashMap<String, ReactModuleInfo> = HashMap()
                // The date and time pickers pass true for the sixth flag; the two Material pickers
                // below pass only five arguments.
                moduleInfos3.put(
                    "RNCDatePicker",
                    ReactModuleInfo("RNCDatePicker", "RNCDatePicker", false, false, false, true)
                )
                moduleInfos3.put(
                    "RNCTimePicker",
                    ReactModuleInfo("RNCTimePicker", "RNCTimePicker", false, false, false, true)
                )
                moduleInfos3.put(
                    "RNCMaterialDatePicker",
                    ReactModuleInfo(
                        "RNCMaterialDatePicker",
                        "RNCMaterialDatePicker",
                        false,
                        false,
                        false
                    )
                )
                moduleInfos3.put(
                    "RNCMaterialTimePicker",
                    ReactModuleInfo(
                        "RNCMaterialTimePicker",
                        "RNCMaterialTimePicker",
                        false,
                        false,
                        false
                    )
                )
                moduleInfos3
            }

            4 -> {
                val moduleInfos4: HashMap<String, ReactModuleInfo> = HashMap()
                moduleInfos4.put(
                    "RNCImageCropPicker",
                    ReactModuleInfo(
                        "RNCImageCropPicker",
                        "RNCImageCropPicker",
                        false,
                        false,
                        false,
                        true
                    )
                )
                moduleInfos4
            }

            5 -> {
                val moduleInfos5: HashMap<String, ReactModuleInfo> = HashMap()
                moduleInfos5.put(
                    "RNCNetInfo",
                    ReactModuleInfo("RNCNetInfo", "RNCNetInfo", false, false, false)
                )
                moduleInfos5
            }

            6 -> {
                val moduleInfos6: HashMap<String, ReactModuleInfo> = HashMap()
                moduleInfos6.put(
                    "FastImageViewModule",
                    ReactModuleInfo(
                        "FastImageViewModule",
                        "FastImageViewModule",
                        false,
                        false,
                        false
                    )
                )
                moduleInfos6
            }

            7 -> {
                val moduleInfos7: HashMap<String, ReactModuleInfo> = HashMap()
                moduleInfos7.put(
                    "ImagePicker",
                    ReactModuleInfo("ImagePicker", "ImagePicker", false, false, false)
                )
                moduleInfos7
            }

            8 -> AudioRecorderPlayerPackage.moduleInfos()
            9 -> {
                val moduleInfos8: HashMap<String, ReactModuleInfo> = HashMap()
                moduleInfos8.put(
                    "RNCWebViewModule",
                    ReactModuleInfo("RNCWebViewModule", "RNCWebViewModule", false, false, false)
                )
                moduleInfos8
            }

            10 -> {
                val moduleInfos9: HashMap<String, ReactModuleInfo> = HashMap()
                moduleInfos9.put(
                    "RNGoogleSignin",
                    ReactModuleInfo("RNGoogleSignin", "RNGoogleSignin", false, false, false)
                )
                moduleInfos9
            }

            11 -> {
                val moduleInfos10: HashMap<String, ReactModuleInfo> = HashMap()
                moduleInfos10.put(
                    "KeyboardController",
                    ReactModuleInfo(
                        "KeyboardController",
                        "KeyboardController",
                        false,
                        false,
                        false,
                        true
                    )
                )
                // The only literal entry in this file that sets canOverrideExistingModule to true.
                // It lets this module register under the same name as React Native's core
                // StatusBarManager.
                moduleInfos10.put(
                    "StatusBarManager",
                    ReactModuleInfo("StatusBarManager", "StatusBarManager", true, false, false, true)
                )
                moduleInfos10
            }

            12 -> {
                val moduleInfos11: HashMap<String, ReactModuleInfo> = HashMap()
                moduleInfos11.put(
                    "ReactNativeBlobUtil",
                    ReactModuleInfo("ReactNativeBlobUtil", "ReactNativeBlobUtil", false, false, false, true)
                )
                moduleInfos11
            }

            else -> {
                // Module info is read from the module's annotation.
                val annotation = RNGestureHandlerModule::class.java.getAnnotation(ReactModule::class.java)!!
                // If the annotation is missing, the !! above throws NullPointerException. The
                // info's name comes from the annotation, while the map key below is a fixed
                // literal.
                val moduleInfo = ReactModuleInfo(
                    annotation.name,
                    RNGestureHandlerModule::class.java.name,
                    annotation.canOverrideExistingModule,
                    annotation.needsEagerInit,
                    annotation.isCxxModule,
                    true
                )
                // Unlike the other branches, this returns a read-only map.
                mapOf("RNGestureHandlerModule" to moduleInfo)
            }
        }
    }
}
