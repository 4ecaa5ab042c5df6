// Stand-in for react-native-avoid-softinput internals (ScrollAnimator); compile-only.
package app.motion;

public class ScrollAnimator {
    public ScrollAnimator(app.keyboard.FocusAnimator a0, app.focus.OnAnimationEnd a1, android.view.View a2, int a3) {}
}
