// Stand-in for react-native-keyboard-controller's StatusBarManagerCompatModule (npm-only React Native library): registered under its module name only.
package com.reactnativekeyboardcontroller;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class StatusBarManagerCompatModule extends ReactContextBaseJavaModule {
    public StatusBarManagerCompatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "StatusBarManager";
    }
}
