// Stand-in for react-native-safe-area-context's SafeAreaContextModule (npm-only React Native library): registered under its module name only.
package com.th3rdwave.safeareacontext;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Exports no constants, unlike the library's module, which gives initial window metrics.
 */
@ReactModule(name = "RNCSafeAreaContext")
public class SafeAreaContextModule extends ReactContextBaseJavaModule {
    public SafeAreaContextModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCSafeAreaContext";
    }
}
