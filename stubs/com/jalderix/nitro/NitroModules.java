// Stand-in for nitro-modules's NitroModules (npm-only React Native library): registered under its module name only.
package com.jalderix.nitro;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class NitroModules extends ReactContextBaseJavaModule {
    public NitroModules(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NitroModules";
    }
}
