// Stand-in for react-native-video's ReactExoplayerViewManager (npm-only React Native library): registered under its view name only.
package com.brentvatne.exoplayer;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class ReactExoplayerViewManager extends SimpleViewManager<View> {
    public ReactExoplayerViewManager(Object config) {}

    @Override
    public String getName() {
        return "RCTVideo";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
