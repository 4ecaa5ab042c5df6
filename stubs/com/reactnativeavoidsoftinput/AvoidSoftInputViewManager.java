// Stand-in for react-native-avoid-softinput's AvoidSoftInputViewManager (npm-only React Native library): registered under its view name only.
package com.reactnativeavoidsoftinput;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * Makes plain empty Views, unlike the library's own view type.
 */
public class AvoidSoftInputViewManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "AvoidSoftInputView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
