// Stand-in for React Native's BaseJavaModule (bridge).
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
    public Map<String, Object> getConstants() {
        return null;
    }

    @Override
    public void initialize() {}

    /** Teardown; the older hook onCatalystInstanceDestroy runs from here. */
    @Override
    public void invalidate() {
        onCatalystInstanceDestroy();
    }

    @Deprecated
    public void onCatalystInstanceDestroy() {}
}
