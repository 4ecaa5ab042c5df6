// Stand-in for react-native-reanimated's ReanimatedModule (npm-only React Native library): registered under its module name only.
package com.swmansion.reanimated;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ReanimatedModule extends ReactContextBaseJavaModule {
    public ReanimatedModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ReanimatedModule";
    }
}
