// Stand-in for React Native's JSBundleLoader (bridge); no JS bundle is loaded here.
package com.facebook.react.bridge;

import android.content.Context;

public class JSBundleLoader {
    public static JSBundleLoader createAssetLoader(Context context, String assetUrl, boolean loadSynchronously) {
        return new JSBundleLoader();
    }
}
