// Stand-in for react-native-avoid-softinput internals (AnimationConfig); compile-only.
package app.keyboard;

public class AnimationConfig {
    public Easing easing;
}
