// Stand-in for react-native-linear-gradient's LinearGradientManager (npm-only React Native library): registered under its view name only.
package com.BV.LinearGradient;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class LinearGradientManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "BVLinearGradient";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
