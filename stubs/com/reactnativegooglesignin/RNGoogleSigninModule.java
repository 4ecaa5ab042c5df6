// Stand-in for google-signin's RNGoogleSigninModule (npm-only React Native library): registered under its module name only.
package com.reactnativegooglesignin;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNGoogleSigninModule extends ReactContextBaseJavaModule {
    public RNGoogleSigninModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNGoogleSignin";
    }

    // Shortened member named by a leftover fragment (app.webview.DispatchRunnable); compile-only.
    public static void a(RNGoogleSigninModule module, android.app.Activity activity) {}
}
