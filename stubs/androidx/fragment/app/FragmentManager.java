// Stand-in for androidx.fragment internals under their shortened names (FragmentManager); compile-only.
package androidx.fragment.app;

public class FragmentManager {
    public void x(Object a0, boolean a1) {}
}
