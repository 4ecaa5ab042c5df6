// Stand-in for react-native-screens gamma stack internals (ScreenEvent); compile-only.
package app.screens;

public class ScreenEvent {
}
