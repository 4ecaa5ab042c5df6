/*
 * Acts as one of seven React Native packages, chosen by index. Each supplies native modules by
 * name, view managers, and the metadata React uses to find those modules.
 * getReactModuleInfoProvider and getModule have to agree: the provider advertises names, and
 * getModule builds a new module for each of those names or returns null for any name the index
 * does not own. createViewManagers builds a fresh list on every call. For index 0 it also
 * registers layout and inset observers on the given context. Metadata either comes from
 * ModuleInfoProvider at a fixed index or is built inline from a literal or a @ReactModule
 * annotation.
 */
package app.dispatch

import android.util.Log
import com.ReactNativeBlobUtil.ReactNativeBlobUtil
import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.facebook.react.uimanager.ViewManager
import com.lugg.RNCConfig.RNCConfigModule
import com.reactcommunity.rndatetimepicker.DatePickerModule
import com.reactcommunity.rndatetimepicker.MaterialDatePickerModule
import com.reactcommunity.rndatetimepicker.MaterialTimePickerModule
import com.reactcommunity.rndatetimepicker.TimePickerModule
import com.reactnativeavoidsoftinput.AvoidSoftInputModule
import com.reactnativeavoidsoftinput.AvoidSoftInputViewManager
import com.reactnativekeyboardcontroller.KeyboardBackgroundViewManager
import com.reactnativekeyboardcontroller.KeyboardControllerModule
import com.reactnativekeyboardcontroller.KeyboardControllerViewManager
import com.reactnativekeyboardcontroller.KeyboardGestureAreaViewManager
import com.reactnativekeyboardcontroller.KeyboardToolbarGroupViewManager
import com.reactnativekeyboardcontroller.OverKeyboardViewManager
import com.reactnativekeyboardcontroller.StatusBarManagerCompatModule
import com.swmansion.rnscreens.InsetsObserverProxy
import com.swmansion.rnscreens.ModalScreenViewManager
import com.swmansion.rnscreens.ScreenContainerViewManager
import com.swmansion.rnscreens.ScreenContentWrapperManager
import com.swmansion.rnscreens.ScreenFooterManager
import com.swmansion.rnscreens.ScreenStackHeaderConfigViewManager
import com.swmansion.rnscreens.ScreenStackHeaderSubviewManager
import com.swmansion.rnscreens.ScreenStackViewManager
import com.swmansion.rnscreens.ScreenViewManager
import com.swmansion.rnscreens.ScreensModule
import com.swmansion.rnscreens.SearchBarManager
import com.swmansion.rnscreens.gamma.stack.host.StackHostViewManager
import com.swmansion.rnscreens.gamma.stack.screen.StackScreenViewManager
import com.swmansion.rnscreens.gamma.tabs.TabScreenViewManager
import com.swmansion.rnscreens.gamma.tabs.TabsHostViewManager
import com.swmansion.rnscreens.safearea.SafeAreaViewManager
import com.swmansion.rnscreens.utils.ScreenDummyLayoutHelper
import com.th3rdwave.safeareacontext.SafeAreaContextModule
import com.th3rdwave.safeareacontext.SafeAreaProviderManager
import com.reactnativekeyboardcontroller.ClippingScrollViewDecoratorViewManager
import java.lang.ref.WeakReference

class SwitchingReactPackage(val index: Int) : BaseReactPackage() {

    /**
     * Indices 0, 3, 4 and 5 supply their own managers; 1, 2 and any other index fall back to the
     * BaseReactPackage default.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        val screenDummyLayoutHelper: ScreenDummyLayoutHelper
        val arrayList: List<ViewManager<*, *>>
        when (this.index) {
            0 ->{
                // The helper holds the context only through a WeakReference, so it does not keep
                // the context alive.
                screenDummyLayoutHelper = ScreenDummyLayoutHelper()
                val activityProvider = U9.a_2.c
                screenDummyLayoutHelper.g = activityProvider
                screenDummyLayoutHelper.h = WeakReference(reactContext)
                // A missing native library is only logged; setup continues.
                try{
                    System.loadLibrary("react_codegen_rnscreens")
                }catch (e: UnsatisfiedLinkError) {
                    Log.w("ScreenDummyLayoutHelper", "[RNScreens] Failed to load react_codegen_rnscreens library.")
                }
                // The static reference always points at the newest helper, replacing whichever one
                // an earlier call stored.
                ScreenDummyLayoutHelper.k = WeakReference<ScreenDummyLayoutHelper>(screenDummyLayoutHelper)
                // The helper becomes a lifecycle listener when there is no current activity or
                // when b(reactContext) returns false.
                if (!reactContext.hasCurrentActivity() || !screenDummyLayoutHelper.b(reactContext)) {
                    reactContext.addLifecycleEventListener(screenDummyLayoutHelper)
                }
                val insetObserver = InsetsObserverProxy
                // isObservingContextLifetime is set true on every call, so a second call before
                // it is reset logs the warning. The observer is still registered again on the new
                // context.
                if (InsetsObserverProxy.isObservingContextLifetime) {
                    Log.w("[RNScreens]", "InsetObserverProxy registers on new context while it has not been invalidated on the old one. Please report this as issue at https://github.com/software-mansion/react-native-screens/issues")
                }
                InsetsObserverProxy.isObservingContextLifetime = true
                // InsetsObserverProxy is a singleton object, so the same instance is added to each
                // new context.
                reactContext.addLifecycleEventListener(insetObserver)
                // Fourteen screens-related managers are created anew on every call.
                arrayList = listOf(
                    ScreenContainerViewManager(),
                    ScreenViewManager(),
                    ModalScreenViewManager(),
                    ScreenStackViewManager(),
                    ScreenStackHeaderConfigViewManager(),
                    ScreenStackHeaderSubviewManager(),
                    SearchBarManager(),
                    ScreenFooterManager(),
                    ScreenContentWrapperManager(),
                    TabsHostViewManager(),
                    TabScreenViewManager(),
                    SafeAreaViewManager(),
                    StackHostViewManager(),
                    StackScreenViewManager()
                )
            }
            // The fully qualified name separates this SafeAreaViewManager from the rnscreens one
            // imported above.
            3 ->arrayList = listOf(SafeAreaProviderManager(), com.th3rdwave.safeareacontext.SafeAreaViewManager())
            4 ->return listOf(AvoidSoftInputViewManager())
            5 ->arrayList = listOf(KeyboardControllerViewManager(), KeyboardGestureAreaViewManager(), OverKeyboardViewManager(), KeyboardBackgroundViewManager(), ClippingScrollViewDecoratorViewManager(), KeyboardToolbarGroupViewManager())
            else ->return super.createViewManagers(reactContext)
        }
        return arrayList
    }

    /**
     * Name matching is exact and case-sensitive, and a new module instance is built on every call.
     * For example, with index 2, "RNCTimePicker" gives a TimePickerModule and "RNSModule" gives
     * null.
     */
    override fun getModule(name: String, reactApplicationContext: ReactApplicationContext): NativeModule? {
        return when (this.index) {
            0 ->if (name == "RNSModule") {
                ScreensModule(reactApplicationContext)
            } else {
                null
            }
            1 ->if (name == "RNCConfigModule") RNCConfigModule(reactApplicationContext) else null
            2 ->if (name == "RNCDatePicker") {
                DatePickerModule(reactApplicationContext)
            } else if (name == "RNCTimePicker") {
                TimePickerModule(reactApplicationContext)
            } else if (name == "RNCMaterialDatePicker") {
                MaterialDatePickerModule(reactApplicationContext)
            } else if (name == "RNCMaterialTimePicker") {
                MaterialTimePickerModule(reactApplicationContext)
            } else {
                null
            }
            3 ->if (name == "RNCSafeAreaContext") SafeAreaContextModule(reactApplicationContext) else null
            4 ->if (name == "AvoidSoftInput") AvoidSoftInputModule(reactApplicationContext) else null
            // The two names here match the two entries that ModuleInfoProvider(11) advertises for
            // index 5.
            5 ->if (name == "KeyboardController") KeyboardControllerModule(reactApplicationContext) else if (name == "StatusBarManager") StatusBarManagerCompatModule(reactApplicationContext) else null
            else ->if (name == "ReactNativeBlobUtil") ReactNativeBlobUtil(reactApplicationContext) else null
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        val provider: ReactModuleInfoProvider
        when (this.index) {
            0 -> provider = ModuleInfoProvider(0)
            // This provider builds a new one-entry map each time it is asked, with the sixth flag
            // fixed at true.
            1 -> provider = ReactModuleInfoProvider {
                mapOf("RNCConfigModule" to ReactModuleInfo("RNCConfigModule", RNCConfigModule::class.java.name, false, false, false, true))
            }
            2 -> provider = ModuleInfoProvider(3)
            3 -> {
                val moduleClasses = arrayOf<Class<*>>(SafeAreaContextModule::class.java)
                val moduleInfos: HashMap<String, ReactModuleInfo> = HashMap()
                val moduleClass = moduleClasses[0]
                // Modules without the annotation are left out.
                val annotation = moduleClass.getAnnotation(ReactModule::class.java)
                // Any annotation found is used with canOverrideExistingModule forced to true and
                // the sixth flag fixed at true. needsEagerInit and isCxxModule are copied from the
                // annotation.
                if (annotation != null) {
                    moduleInfos.put(
                        annotation.name,
                        ReactModuleInfo(annotation.name, moduleClass.name, true, annotation.needsEagerInit,
                            annotation.isCxxModule, true)
                    )
                }
                // The provider returns this same HashMap instance every time it is asked, so any
                // change a caller makes to it persists.
                provider = ReactModuleInfoProvider { moduleInfos }
            }
            4 -> {
                val moduleClasses = arrayOf<Class<*>>(AvoidSoftInputModule::class.java)
                val moduleInfos: HashMap<String, ReactModuleInfo> = HashMap()
                val moduleClass = moduleClasses[0]
                val annotation = moduleClass.getAnnotation(ReactModule::class.java)
                if (annotation != null) {
                    moduleInfos.put(
                        annotation.name,
                        ReactModuleInfo(annotation.name, moduleClass.name, true, annotation.needsEagerInit,
                            annotation.isCxxModule, TurboModule::class.java.isAssignableFrom(moduleClass))
                    )
                }
                provider = ReactModuleInfoProvider { moduleInfos }
            }
            // ModuleInfoProvider(11) advertises KeyboardController and StatusBarManager, matching
            // what getModule answers for index 5.
            5 -> provider = ModuleInfoProvider(11)
            else -> provider = ModuleInfoProvider(12)
        }
        return provider
    }
}
