// Stand-in for LiveKit React Native's LivekitReactNativeModule (npm-only React Native library): registered under its module name only.
package com.dorvitix.reactnative;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Exposes no methods to JavaScript, unlike the LiveKit module.
 */
public class LivekitReactNativeModule extends ReactContextBaseJavaModule {
    public LivekitReactNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LivekitReactNative";
    }
}
