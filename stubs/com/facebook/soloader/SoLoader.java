// Stand-in for SoLoader: native libraries are not loaded here; init only records that it ran.
package com.facebook.soloader;

import android.content.Context;

public final class SoLoader {
    private static volatile boolean initialized;

    private SoLoader() {}

    public static void init(Context context, ExternalSoMapping externalSoMapping) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
