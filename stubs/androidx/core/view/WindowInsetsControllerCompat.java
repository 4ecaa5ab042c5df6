// Stand-in for androidx.core (WindowInsetsControllerCompat); compile-only.
package androidx.core.view;

/**
 * Every method here does nothing, unlike androidx, which hides, shows or restyles the system bars.
 */
public class WindowInsetsControllerCompat {
    public void hide(int a0) {}
    public void show(int a0) {}
    public void setAppearanceLightStatusBars(boolean a0) {}
}
