// Stand-in for React Native's ReactHostImpl (runtime). No JS engine: it keeps the delegate's packages
// and, on one ReactApplicationContext, makes their native modules (a BaseReactPackage's on first use
// by name, a plain ReactPackage's when started) and view managers, looked up by name.
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;
import com.facebook.react.BaseReactPackage;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.uimanager.ViewManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactHostImpl implements ReactHost {
    private final Context context;
    private final ReactHostDelegate delegate;
    private ReactApplicationContext reactContext;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, BaseReactPackage> lazyModules = new LinkedHashMap<>();
    private final Map<String, ReactModuleInfo> lazyInfos = new LinkedHashMap<>();
    private final Map<String, ViewManager<?, ?>> viewManagers = new LinkedHashMap<>();

    public ReactHostImpl(Context context, ReactHostDelegate delegate, ComponentFactory componentFactory) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public synchronized void start() {
        // Runs at once and synchronously and makes only native modules and view managers; RN's
        // ReactHostImpl.start returns a task and loads the JS bundle.
        if (reactContext != null) return;
        reactContext = new ReactApplicationContext(context);
        for (ReactPackage pkg : delegate.getReactPackages()) {
            if (pkg instanceof BaseReactPackage) {
                BaseReactPackage base = (BaseReactPackage) pkg;
                for (ReactModuleInfo info : base.getReactModuleInfoProvider().getReactModuleInfos().values()) {
                    if (lazyModules.containsKey(info.name()) && !info.canOverrideExistingModule()) continue;
                    lazyModules.put(info.name(), base);
                    lazyInfos.put(info.name(), info);
                }
            } else {
                for (NativeModule module : pkg.createNativeModules(reactContext)) {
                    if (modules.containsKey(module.getName()) && !module.canOverrideExistingModule()) continue;
                    module.initialize();
                    modules.put(module.getName(), module);
                }
            }
            for (ViewManager<?, ?> manager : pkg.createViewManagers(reactContext)) {
                viewManagers.putIfAbsent(manager.getName(), manager);
            }
        }
        reactContext.setModuleLookup(new ReactContext.ModuleLookup() {
            @Override
            public NativeModule byName(String name) {
                return getNativeModule(name);
            }

            @Override
            public <T> T byClass(Class<T> moduleClass) {
                return getNativeModule(moduleClass);
            }
        });
    }

    @Override
    public synchronized ReactContext getCurrentReactContext() {
        return reactContext;
    }

    /** The module registered under this name, made now if its package makes it on first use. */
    public synchronized NativeModule getNativeModule(String moduleName) {
        // Looking up a module starts the host here, so the context gets created; RN's host gives
        // null when no instance is running.
        start();
        NativeModule module = modules.get(moduleName);
        if (module == null && lazyModules.containsKey(moduleName)) {
            module = lazyModules.get(moduleName).getModule(moduleName, reactContext);
            if (module != null) {
                module.initialize();
                modules.put(moduleName, module);
            }
        }
        return module;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getNativeModule(Class<T> moduleClass) {
        start();
        for (NativeModule module : modules.values()) {
            if (moduleClass.isInstance(module)) return (T) module;
        }
        for (ReactModuleInfo info : lazyInfos.values()) {
            if (info.className().equals(moduleClass.getName()) && !modules.containsKey(info.name())) {
                return (T) getNativeModule(info.name());
            }
        }
        return null;
    }

    /** Names of every module the packages register (made or not yet made). */
    public synchronized List<String> getNativeModuleNames() {
        start();
        List<String> names = new ArrayList<>(modules.keySet());
        for (String name : lazyModules.keySet()) if (!names.contains(name)) names.add(name);
        return names;
    }

    public synchronized ViewManager<?, ?> getViewManager(String name) {
        start();
        return viewManagers.get(name);
    }

    public synchronized List<String> getViewManagerNames() {
        start();
        return new ArrayList<>(viewManagers.keySet());
    }

    @Override
    public void onHostResume(Activity activity) {
        start();
        reactContext.onHostResume(activity);
    }

    @Override
    public void onHostPause(Activity activity) {
        if (reactContext != null) reactContext.onHostPause();
    }

    @Override
    public void onHostDestroy(Activity activity) {
        if (reactContext != null && reactContext.getCurrentActivity() == activity) reactContext.onHostDestroy();
    }

    /** Tears the instance down: every module made so far is invalidated. */
    @Override
    public synchronized void destroy(String reason, Exception ex) {
        // Runs synchronously and ignores reason and ex; RN's destroy returns a task and also tears
        // down the JS instance.
        if (reactContext == null) return;
        reactContext.setModuleLookup(null);
        for (NativeModule module : modules.values()) module.invalidate();
        modules.clear();
        lazyModules.clear();
        lazyInfos.clear();
        viewManagers.clear();
        reactContext = null;
    }

    // Shortened members named by leftover fragments (app.dispatch, app.webview); compile-only.
    public static java.util.concurrent.atomic.AtomicInteger v;
    public java.util.concurrent.atomic.AtomicReference<Object> l;
    public java.util.concurrent.Executor e;
    public I9.a_2 n;
    public I9.a_2 o;
    public java.util.concurrent.CopyOnWriteArrayList<Object> q;

    public void e(Exception error) {}
}
