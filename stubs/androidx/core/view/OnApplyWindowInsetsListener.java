// Stand-in for androidx.core (core view/graphics) (OnApplyWindowInsetsListener); compile-only.
package androidx.core.view;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(android.view.View a0, WindowInsetsCompat a1);
}
