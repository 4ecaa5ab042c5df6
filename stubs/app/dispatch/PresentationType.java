// Stand-in for react-native-screens internals (PresentationType); compile-only.
package app.dispatch;

public enum PresentationType {
    PUSH;
}
