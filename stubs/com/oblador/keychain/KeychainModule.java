// Stand-in for react-native-keychain's KeychainModule (npm-only React Native library): registered under its module name only.
package com.oblador.keychain;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class KeychainModule extends ReactContextBaseJavaModule {
    public KeychainModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNKeychainManager";
    }
}
