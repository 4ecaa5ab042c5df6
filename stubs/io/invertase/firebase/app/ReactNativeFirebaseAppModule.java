// Stand-in for React Native Firebase app's ReactNativeFirebaseAppModule (npm-only React Native library): registered under its module name only.
package io.invertase.firebase.app;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ReactNativeFirebaseAppModule extends ReactContextBaseJavaModule {
    public ReactNativeFirebaseAppModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNFBAppModule";
    }
}
