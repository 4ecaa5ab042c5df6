// Stand-in for React Native's ThemedReactContext (uimanager): the context views are created with.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    private final ReactApplicationContext reactApplicationContext;
    private final int surfaceId;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        this(reactApplicationContext, base, null, -1);
    }

    /**
     * moduleName is dropped, unlike React Native, which keeps it for getModuleName.
     */
    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base, String moduleName, int surfaceId) {
        super(base);
        this.reactApplicationContext = reactApplicationContext;
        this.surfaceId = surfaceId;
        this.jsCalls = reactApplicationContext.getJsCalls();
    }

    public ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    public int getSurfaceId() {
        return surfaceId;
    }

    @Override
    public <T extends com.facebook.react.bridge.NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return reactApplicationContext.getNativeModule(nativeModuleInterface);
    }

    @Override
    public com.facebook.react.bridge.NativeModule getNativeModule(String moduleName) {
        return reactApplicationContext.getNativeModule(moduleName);
    }

    @Override
    public boolean hasActiveReactInstance() {
        return reactApplicationContext.hasActiveReactInstance();
    }

    @Override
    public Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}
