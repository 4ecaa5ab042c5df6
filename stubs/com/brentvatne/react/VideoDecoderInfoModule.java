// Stand-in for react-native-video's VideoDecoderInfoModule (npm-only React Native library): registered under its module name only.
package com.brentvatne.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class VideoDecoderInfoModule extends ReactContextBaseJavaModule {
    public VideoDecoderInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "VideoDecoderInfoModule";
    }
}
