// Stand-in for React Native Firebase utils's ReactNativeFirebaseUtilsModule (npm-only React Native library): registered under its module name only.
package io.invertase.firebase.utils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ReactNativeFirebaseUtilsModule extends ReactContextBaseJavaModule {
    public ReactNativeFirebaseUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNFBUtilsModule";
    }
}
