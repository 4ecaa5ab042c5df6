// Stand-in for react-native-gesture-handler's RNGestureHandlerModule (npm-only React Native library): registered under its module name only.
package com.swmansion.gesturehandler.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "RNGestureHandlerModule")
public class RNGestureHandlerModule extends ReactContextBaseJavaModule {
    public RNGestureHandlerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNGestureHandlerModule";
    }
}
