// Stand-in for androidx.core (WindowInsetsControllerCompat) under its shortened names (G0_2); compile-only.
package androidx.core.view;

public class G0_2 {
    public G0_2 a;
    public void a(int a0) {}
    public void b(int a0) {}
    public void O(boolean a0) {}
}
