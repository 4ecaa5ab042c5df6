// Stand-in for netinfo's NetInfoModule (npm-only React Native library): registered under its module name only.
package com.reactnativecommunity.netinfo;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class NetInfoModule extends ReactContextBaseJavaModule {
    public NetInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCNetInfo";
    }
}
