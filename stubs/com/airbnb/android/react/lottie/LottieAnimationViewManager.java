// Stand-in for lottie-react-native's LottieAnimationViewManager (npm-only React Native library): registered under its view name only.
package com.airbnb.android.react.lottie;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class LottieAnimationViewManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "LottieAnimationView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
