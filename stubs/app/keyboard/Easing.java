// Stand-in for react-native-avoid-softinput internals (Easing); compile-only.
package app.keyboard;

public enum Easing {
    EASE_IN, EASE_OUT, EASE_IN_OUT, LINEAR;
}
