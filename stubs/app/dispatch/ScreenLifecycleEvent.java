// Stand-in for react-native-screens fragment internals (ScreenLifecycleEvent); compile-only.
package app.dispatch;

public enum ScreenLifecycleEvent {
    DID_APPEAR, WILL_APPEAR;
}
