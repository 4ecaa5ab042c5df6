// Stand-in for React Native's JSBundleLoader (bridge): remembers which bundle would be loaded.
package com.facebook.react.bridge;

import android.content.Context;

public abstract class JSBundleLoader {
    public static JSBundleLoader createAssetLoader(Context context, String assetUrl, boolean loadSynchronously) {
        return new JSBundleLoader() {
            @Override
            public String loadScript() {
                return assetUrl;
            }
        };
    }

    /** The bundle's source URL. */
    public abstract String loadScript();
}
