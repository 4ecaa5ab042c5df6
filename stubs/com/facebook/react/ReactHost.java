// Stand-in for React Native's ReactHost: the running React instance and its activity lifecycle.
package com.facebook.react;

import android.app.Activity;
import com.facebook.react.bridge.ReactContext;

public interface ReactHost {
    ReactContext getCurrentReactContext();

    void start();

    void onHostResume(Activity activity);

    void onHostPause(Activity activity);

    void onHostDestroy(Activity activity);

    void destroy(String reason, Exception ex);
}
