// Stand-in for React Native's ReactHostDelegate (runtime).
package com.facebook.react.runtime;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;
import java.util.List;

public interface ReactHostDelegate {
    String getJsMainModulePath();

    JSBundleLoader getJsBundleLoader();

    List<ReactPackage> getReactPackages();

    void handleInstanceException(Exception error);
}
