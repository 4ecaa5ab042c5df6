// Stand-in for fast-image's FastImageViewModule (npm-only React Native library): registered under its module name only.
package com.dylanvann.fastimage;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Has no preload or cache-clearing methods, unlike fast-image's module.
 */
public class FastImageViewModule extends ReactContextBaseJavaModule {
    public FastImageViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "FastImageViewModule";
    }
}
