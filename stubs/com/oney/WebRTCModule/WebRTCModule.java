// Stand-in for react-native-webrtc's WebRTCModule (npm-only React Native library): registered under its module name only.
package com.oney.WebRTCModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class WebRTCModule extends ReactContextBaseJavaModule {
    public WebRTCModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "WebRTCModule";
    }

    // Shortened members named by a leftover fragment (app.dispatch.ScreenCallbackRunner); compile-only.
    public static void b(WebRTCModule module, int id, com.facebook.react.bridge.Promise promise) {}

    public static void u(WebRTCModule module, int id, com.facebook.react.bridge.ReadableMap options) {}
}
