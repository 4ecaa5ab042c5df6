// Stand-in for react-native-screens' ScreenDummyLayoutHelper (npm-only library), members under the
// names the package calls. No dummy layout is made here: b() reports it could not, so the package
// registers it for lifecycle events.
package com.swmansion.rnscreens.utils;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import java.lang.ref.WeakReference;

public class ScreenDummyLayoutHelper implements LifecycleEventListener {
    public static WeakReference<ScreenDummyLayoutHelper> k;
    public Object g;
    public WeakReference<ReactApplicationContext> h;

    public boolean b(ReactContext reactContext) {
        return false;
    }

    @Override public void onHostResume() {}
    @Override public void onHostPause() {}
    @Override public void onHostDestroy() {}
}
