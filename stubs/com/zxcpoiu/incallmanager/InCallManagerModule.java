// Stand-in for react-native-incall-manager's InCallManagerModule (npm-only React Native library): registered under its module name only.
package com.zxcpoiu.incallmanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class InCallManagerModule extends ReactContextBaseJavaModule {
    public InCallManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "InCallManager";
    }

    // Members named by leftover fragments (app.tasks.TaskRunnable, app.webview.DispatchRunnable); compile-only.
    public static void a(ReactApplicationContext context, InCallManagerModule module) {}

    /**
     * Does nothing here, while the library's module sends proximity changes to JavaScript.
     */
    public void onProximitySensorChangedState(boolean isNear) {}
}
