// Stand-in for React Native's ReactContext (bridge). JS-module calls are recorded in order, as the JS
// side would receive them; native modules come from the host that set the lookup.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import com.facebook.react.common.LifecycleState;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    /** One call from native code into a JS module, e.g. RCTDeviceEventEmitter.emit(name, data). */
    public static final class JsCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JsCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(module).append('.').append(method).append('(');
            for (int i = 0; i < args.length; i++) {
                if (i > 0) sb.append(", ");
                sb.append(JavaOnlyArray.json(args[i]));
            }
            return sb.append(')').toString();
        }
    }

    /** What the host provides: its native modules by name or class. */
    public interface ModuleLookup {
        NativeModule byName(String name);

        <T> T byClass(Class<T> moduleClass);
    }

    protected List<JsCall> jsCalls = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> currentActivity;
    private LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;
    protected ModuleLookup moduleLookup;

    public ReactContext(Context base) {
        super(base);
    }

    /** Called by the host once its modules can be looked up; null when it is torn down. */
    public void setModuleLookup(ModuleLookup lookup) {
        this.moduleLookup = lookup;
    }

    /** Every JS-module call made through this context so far (shared with themed contexts). */
    public List<JsCall> getJsCalls() {
        return jsCalls;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        // Unlike RN, nothing reaches JS: each call on the proxy is appended to jsCalls as a JsCall
        // with a copy of its arguments and returns null, while Object methods are answered
        // locally.
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("toString") ? jsInterface.getSimpleName()
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                : proxy == args[0];
                    }
                    jsCalls.add(new JsCall(jsInterface.getSimpleName(), method.getName(),
                            args == null ? null : Arrays.copyOf(args, args.length)));
                    return null;
                });
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return moduleLookup == null ? null : moduleLookup.byClass(nativeModuleInterface);
    }

    public NativeModule getNativeModule(String moduleName) {
        return moduleLookup == null ? null : moduleLookup.byName(moduleName);
    }

    public boolean hasActiveReactInstance() {
        return moduleLookup != null;
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
        if (lifecycleState == LifecycleState.RESUMED) {
            runOnUiQueueThread(() -> {
                if (lifecycleListeners.contains(listener)) listener.onHostResume();
            });
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        lifecycleState = LifecycleState.RESUMED;
        currentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener l : lifecycleListeners) l.onHostResume();
    }

    public void onHostPause() {
        lifecycleState = LifecycleState.BEFORE_RESUME;
        for (LifecycleEventListener l : lifecycleListeners) l.onHostPause();
    }

    public void onHostDestroy() {
        lifecycleState = LifecycleState.BEFORE_CREATE;
        for (LifecycleEventListener l : lifecycleListeners) l.onHostDestroy();
        currentActivity = null;
    }

    public void runOnUiQueueThread(Runnable runnable) {
        if (UiThreadUtil.isOnUiThread()) runnable.run();
        else UiThreadUtil.runOnUiThread(runnable);
    }
}
