// Stand-in for picker's ReactDialogPickerManager (npm-only React Native library): registered under its view name only.
package com.reactnativecommunity.picker;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * Makes plain empty Views, unlike the library's own view type.
 */
public class ReactDialogPickerManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "RNCAndroidDialogPicker";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
