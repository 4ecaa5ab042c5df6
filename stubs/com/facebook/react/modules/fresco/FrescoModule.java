// Stand-in for React Native's FrescoModule (modules.fresco); the app makes it only to mark Fresco set up.
package com.facebook.react.modules.fresco;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class FrescoModule extends ReactContextBaseJavaModule {
    public FrescoModule(ReactApplicationContext reactContext, Object imagePipeline, boolean clearOnDestroy,
            boolean hasBeenInitialized) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "FrescoModule";
    }
}
