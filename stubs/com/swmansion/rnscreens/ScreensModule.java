// Stand-in for react-native-screens's ScreensModule (npm-only React Native library): registered under its module name only.
package com.swmansion.rnscreens;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ScreensModule extends ReactContextBaseJavaModule {
    public ScreensModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNSModule";
    }
}
