// Stand-in for react-native-avoid-softinput internals (AnimationRunner); compile-only.
package app.animation;

public class AnimationRunner {
    public AnimationRunner(app.keyboard.FocusAnimator a0, android.widget.ScrollView a1, int a2, app.focus.OnAnimationEnd a3) {}
    public AnimationRunner(app.keyboard.FocusAnimator a0, android.widget.ScrollView a1, app.events.ScrollRunnable a2, Object a3, int a4) {}
}
