// Stand-in for react-native-avoid-softinput internals (FocusScrollStep); compile-only.
package app.keyboard;

public class FocusScrollStep {
    public FocusScrollStep(FocusAnimator a0, float a1, android.widget.ScrollView a2, Object a3, int a4) {}
}
