// Stand-in for react-native-device-info's RNDeviceModule (npm-only React Native library): registered under its module name only.
package com.learnium.RNDeviceInfo;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNDeviceModule extends ReactContextBaseJavaModule {
    public RNDeviceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNDeviceInfo";
    }
}
