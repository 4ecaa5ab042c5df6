// Stand-in for react-native-avoid-softinput's AvoidSoftInputModule (npm-only React Native library): registered under its module name only.
package com.reactnativeavoidsoftinput;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "AvoidSoftInput")
public class AvoidSoftInputModule extends ReactContextBaseJavaModule {
    public AvoidSoftInputModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AvoidSoftInput";
    }
}
