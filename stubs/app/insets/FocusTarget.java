// Stand-in for react-native-avoid-softinput internals (FocusTarget); compile-only.
package app.insets;

public interface FocusTarget {
}
