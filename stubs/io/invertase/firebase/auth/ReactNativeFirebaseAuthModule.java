// Stand-in for React Native Firebase auth's ReactNativeFirebaseAuthModule (npm-only React Native library).
package io.invertase.firebase.auth;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ReactNativeFirebaseAuthModule extends ReactContextBaseJavaModule {
    public ReactNativeFirebaseAuthModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNFBAuthModule";
    }
}
