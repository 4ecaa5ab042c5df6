// Stand-in for androidx.core (WindowInsetsAnimationCompat); compile-only.
package androidx.core.view;

public class WindowInsetsAnimationCompat {
}
