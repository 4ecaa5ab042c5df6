// Stand-in for react-native-avoid-softinput internals (FocusScrollAction); compile-only.
package app.keyboard;

public class FocusScrollAction {
    public FocusScrollAction(FocusAnimator a0, float a1, android.view.View a2, int a3) {}
}
