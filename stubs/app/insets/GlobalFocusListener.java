// Stand-in for react-native-avoid-softinput internals (GlobalFocusListener); compile-only.
package app.insets;

public interface GlobalFocusListener extends android.view.ViewTreeObserver.OnGlobalFocusChangeListener {
}
