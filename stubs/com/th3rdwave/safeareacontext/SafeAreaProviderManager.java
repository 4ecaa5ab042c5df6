// Stand-in for react-native-safe-area-context's SafeAreaProviderManager (npm-only React Native library): registered under its view name only.
package com.th3rdwave.safeareacontext;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * Makes plain empty Views, unlike the library's own view type.
 */
public class SafeAreaProviderManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "RNCSafeAreaProvider";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
