// Stand-in for androidx.core (ViewCompat); compile-only.
package androidx.core.view;

public class ViewCompat {
    public static WindowInsetsCompat getRootWindowInsets(android.view.View a0) { return null; }
    public static WindowInsetsCompat onApplyWindowInsets(android.view.View a0, WindowInsetsCompat a1) { return null; }
    /**
     * Ignores the listener in this stub, whereas androidx installs it on the view.
     * onApplyWindowInsets here gives null, not the view's result.
     */
    public static void setOnApplyWindowInsetsListener(android.view.View a0, OnApplyWindowInsetsListener a1) {}
}
