// Stand-in for slider's ReactSliderManager (npm-only React Native library): registered under its view name only.
package com.reactnativecommunity.slider;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * Makes plain empty Views, unlike the library's own view type.
 */
public class ReactSliderManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "RNCSlider";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
