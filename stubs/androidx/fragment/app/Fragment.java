// Stand-in for androidx.fragment (Fragment); compile-only.
package androidx.fragment.app;

public class Fragment {
    public FragmentManager mFragmentManager;
}
