// Stand-in for react-native-avoid-softinput internals (OnAnimationEnd); compile-only.
package app.focus;

public class OnAnimationEnd {
    public OnAnimationEnd(Object a0, int a1) {}
}
