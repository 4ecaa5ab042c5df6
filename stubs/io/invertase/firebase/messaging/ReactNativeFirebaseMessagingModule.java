// Stand-in for React Native Firebase messaging's ReactNativeFirebaseMessagingModule (npm-only React Native library): registered under its module name only.
package io.invertase.firebase.messaging;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ReactNativeFirebaseMessagingModule extends ReactContextBaseJavaModule {
    public ReactNativeFirebaseMessagingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNFBMessagingModule";
    }

    // Shortened member named by a leftover fragment (com.dorvitix.reactnative.StaticCallable); compile-only.
    public static Object p() { return null; }
}
