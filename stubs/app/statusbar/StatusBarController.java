// Stand-in for React Native's StatusBar module internals (StatusBarController); compile-only.
package app.statusbar;

public class StatusBarController {
    public androidx.core.view.WindowInsetsControllerCompat getInsetsController() { return null; }
}
