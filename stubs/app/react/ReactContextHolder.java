// Stand-in for React Native internals (ReactContextHolder); compile-only.
package app.react;

public class ReactContextHolder {
    public com.facebook.react.bridge.ReactContext reactContext;
}
