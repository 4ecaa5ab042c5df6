// Stand-in for fast-image's FastImageViewManager (npm-only React Native library): registered under its view name only.
package com.dylanvann.fastimage;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class FastImageViewManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "FastImageView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        // Gives a bare View with no props, whereas fast-image's view loads and shows images.
        return new View(reactContext);
    }
}
