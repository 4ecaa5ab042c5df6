// Stand-in for androidx.core (WindowInsetsAnimationCompat) under its shortened name (g0_2); compile-only.
package androidx.core.view;

public class g0_2 {
}
