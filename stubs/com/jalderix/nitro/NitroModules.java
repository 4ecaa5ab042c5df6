// Stand-in for nitro-modules's NitroModules (npm-only React Native library): registered under its module name; keeps
// the app's React context for hybrid objects.
package com.jalderix.nitro;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class NitroModules extends ReactContextBaseJavaModule {
    public static ReactApplicationContext applicationContext;

    public NitroModules(ReactApplicationContext reactContext) {
        super(reactContext);
        applicationContext = reactContext;
    }

    @Override
    public String getName() {
        return "NitroModules";
    }
}
