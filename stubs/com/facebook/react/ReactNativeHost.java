// Stand-in for React Native's ReactNativeHost: supplies the application's package list.
package com.facebook.react;

import android.app.Application;
import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected final Application getApplication() {
        return application;
    }

    protected abstract List<ReactPackage> getPackages();
}
