// Stand-in for SoLoader: native libraries are not loaded here, so init has nothing to set up.
package com.facebook.soloader;

import android.content.Context;

public final class SoLoader {
    private SoLoader() {}

    public static void init(Context context, ExternalSoMapping externalSoMapping) {}
}
