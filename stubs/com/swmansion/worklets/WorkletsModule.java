// Stand-in for react-native-worklets's WorkletsModule (npm-only React Native library): registered under its module name only.
package com.swmansion.worklets;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class WorkletsModule extends ReactContextBaseJavaModule {
    public WorkletsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "WorkletsModule";
    }
}
