// Stand-in for androidx.fragment (BackStackRecord); compile-only.
package androidx.fragment.app;

public class BackStackRecord extends FragmentTransaction {
    /**
     * The manager argument is not kept in mManager here, unlike androidx, whose constructor stores
     * it there.
     */
    public BackStackRecord(FragmentManager a0) {}
    public FragmentManager mManager;
    public int e(boolean a0, boolean a1) { return 0; }
}
