// Stand-in for React Native's DefaultReactHostDelegate (defaults).
package com.facebook.react.defaults;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.runtime.JSRuntimeFactory;
import com.facebook.react.runtime.ReactHostDelegate;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DefaultReactHostDelegate implements ReactHostDelegate {
    private final List<ReactPackage> reactPackages;

    public DefaultReactHostDelegate(String jsMainModulePath, JSBundleLoader jsBundleLoader,
            List<ReactPackage> reactPackages, JSRuntimeFactory jsRuntimeFactory,
            Function1<? super Exception, Unit> exceptionHandler, Object turboModuleManagerDelegateBuilder) {
        // Only the packages are kept; RN's delegate also holds the other arguments.
        this.reactPackages = reactPackages;
    }

    @Override public List<ReactPackage> getReactPackages() { return reactPackages; }
}
