// Stand-in for react-native-config's RNCConfigModule (npm-only React Native library): registered under its module name only.
package com.lugg.RNCConfig;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNCConfigModule extends ReactContextBaseJavaModule {
    public RNCConfigModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCConfigModule";
    }
}
