// Stand-in for react-native-video's VideoManagerModule (npm-only React Native library): registered under its module name only.
package com.brentvatne.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class VideoManagerModule extends ReactContextBaseJavaModule {
    public VideoManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "VideoManager";
    }

    // Shortened members named by leftover fragments (app.dispatch); compile-only.
    public static Object a(Boolean flag, S2.u_2 value) { return null; }

    public static void h(VideoManagerModule module, int reactTag, kotlin.jvm.functions.Function1 block) {}
}
