// Stand-in for androidx.fragment internals under their shortened names (BackStackRecord); compile-only.
package androidx.fragment.app;

public class BackStackRecord {
    public BackStackRecord(FragmentManager a0) {}
    public boolean p;
    public FragmentManager r;
    public void b(Object a0) {}
    public int e(boolean a0, boolean a1) { return 0; }
}
