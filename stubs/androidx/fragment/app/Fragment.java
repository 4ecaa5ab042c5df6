// Stand-in for androidx.fragment internals under their shortened names (Fragment); compile-only.
package androidx.fragment.app;

public class Fragment {
    public FragmentManager t;
}
