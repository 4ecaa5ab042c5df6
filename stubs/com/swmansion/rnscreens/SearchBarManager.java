// Stand-in for react-native-screens's SearchBarManager (npm-only React Native library): registered under its view name only.
package com.swmansion.rnscreens;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * Makes plain empty Views, unlike the library's own view type.
 */
public class SearchBarManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "RNSSearchBar";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
