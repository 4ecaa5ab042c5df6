// Stand-in for react-native-keyboard-controller internals (KeyboardAnimationCallback); compile-only.
package app.keyboard;

public class KeyboardAnimationCallback {
    public android.view.View view;
    public com.facebook.react.uimanager.ThemedReactContext reactContext;
    public boolean isKeyboardVisible;
    public double keyboardHeight;
    public java.util.List<Object> animationsToSkip;
    public int duration;
    public int surfaceId;
    public int target;
    public double getKeyboardHeight() { return 0; }
    public boolean isKeyboardShown() { return false; }
    public com.facebook.react.bridge.WritableMap getEventParams(double a0) { return null; }
}
