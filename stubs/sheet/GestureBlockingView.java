// Stand-in for react-native-screens internals (GestureBlockingView); compile-only.
package sheet;

public interface GestureBlockingView {
    boolean getBlockGestures$react_native_screens_release();
}
