// Stand-in for react-native-screens Screen (sheet) internals (SheetDelegate); compile-only.
package app.dispatch;

public interface SheetDelegate {
}
