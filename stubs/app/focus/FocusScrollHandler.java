// Stand-in for react-native-avoid-softinput internals (FocusScrollHandler); compile-only.
package app.focus;

public class FocusScrollHandler {
    public FocusScrollHandler(Object a0, int a1) {}
}
