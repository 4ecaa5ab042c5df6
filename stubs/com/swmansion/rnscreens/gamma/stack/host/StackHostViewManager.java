// Stand-in for react-native-screens's StackHostViewManager (npm-only React Native library): registered under its view name only.
package com.swmansion.rnscreens.gamma.stack.host;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * Makes plain empty Views, unlike the library's own view type.
 */
public class StackHostViewManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "RNSScreenStackHost";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
