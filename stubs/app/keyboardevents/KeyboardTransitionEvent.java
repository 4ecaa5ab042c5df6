// Stand-in for react-native-keyboard-controller internals (KeyboardTransitionEvent); compile-only.
package app.keyboardevents;

public class KeyboardTransitionEvent {
    public static String END_EVENT;
    public KeyboardTransitionEvent(int a0, int a1, String a2, double a3, double a4, int a5, int a6) {}
}
