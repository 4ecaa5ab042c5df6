// Stand-in for androidx.core (core view/graphics) (H_2); compile-only.
package androidx.core.view;

public class H_2 {
    public static void m(android.view.View a0, OnApplyWindowInsetsListener a1) {}
}
