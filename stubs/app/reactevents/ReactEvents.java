// Stand-in for react-native-keyboard-controller internals (ReactEvents); compile-only.
package app.reactevents;

public class ReactEvents {
    public static void sendEvent(com.facebook.react.bridge.ReactContext a0, String a1, com.facebook.react.bridge.WritableMap a2) {}
    public static void dispatchEvent(com.facebook.react.bridge.ReactContext a0, int a1, Object a2) {}
}
