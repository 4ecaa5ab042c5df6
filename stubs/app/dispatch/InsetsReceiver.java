// Stand-in for react-native-screens header internals (InsetsReceiver); compile-only.
package app.dispatch;

public interface InsetsReceiver {
    void applyWindowInsets(androidx.core.view.WindowInsetsCompat a0);
}
