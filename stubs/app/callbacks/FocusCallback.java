// Stand-in for react-native-avoid-softinput internals (FocusCallback); compile-only.
package app.callbacks;

public class FocusCallback {
    public FocusCallback(Object a0) {}
}
