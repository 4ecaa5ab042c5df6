// Stand-in for react-native-screens' R8-shortened InsetObserverProxy (npm-only library), under the called names.
package C9;

import com.facebook.react.bridge.LifecycleEventListener;

public final class k_2 implements LifecycleEventListener {
    public static final k_2 a = new k_2();
    /** Whether the proxy is registered on a context. */
    public static boolean e;

    @Override public void onHostResume() {}
    @Override public void onHostPause() {}
    @Override public void onHostDestroy() {}
}
