// Stand-in for react-native-screens internals (SnapshotHost); compile-only.
package app.dispatch;

public interface SnapshotHost {
}
