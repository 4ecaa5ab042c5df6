// Stand-in for react-native-keyboard-controller's ClippingScrollViewDecoratorViewManager (npm-only React Native library): registered under its view name only.
package com.reactnativekeyboardcontroller;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * Makes plain empty Views, unlike the library's own view type.
 */
public class ClippingScrollViewDecoratorViewManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "ClippingScrollViewDecoratorView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
