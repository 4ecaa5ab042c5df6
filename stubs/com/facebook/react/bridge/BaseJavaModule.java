// Stand-in for React Native's BaseJavaModule (bridge).
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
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
