// Stand-in for react-native-avoid-softinput internals (AnimationStarter); compile-only.
package app.transition;

public class AnimationStarter {
    public AnimationStarter(app.keyboard.FocusAnimator a0, app.events.ScrollRunnable a1, android.view.View a2, int a3) {}
}
