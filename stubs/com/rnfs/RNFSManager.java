// Stand-in for react-native-fs's RNFSManager (npm-only React Native library): registered under its module name only.
package com.rnfs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNFSManager extends ReactContextBaseJavaModule {
    public RNFSManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNFSManager";
    }
}
