// Stand-in for React Native's UIManagerModule (uimanager); compile-only (no legacy UI manager here).
package com.facebook.react.uimanager;

import com.facebook.react.bridge.NativeModule;

public abstract class UIManagerModule implements NativeModule {
    public abstract void updateNodeSize(int nodeViewTag, int newWidth, int newHeight);
}
