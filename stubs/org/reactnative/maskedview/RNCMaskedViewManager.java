// Stand-in for masked-view's RNCMaskedViewManager (npm-only React Native library): registered under its view name only.
package org.reactnative.maskedview;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class RNCMaskedViewManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "RNCMaskedView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        // A plain View that masks nothing, unlike the masked-view library's RNCMaskedView, which
        // masks its content with its first child.
        return new View(reactContext);
    }
}
