// Stand-in for androidx.fragment (FragmentTransaction); compile-only.
package androidx.fragment.app;

public abstract class FragmentTransaction {
    public static final int OP_SET_PRIMARY_NAV = 8;

    public boolean mReorderingAllowed;

    /**
     * Does nothing here, unlike androidx, which appends the op to the transaction's op list.
     */
    public void addOp(Op a0) {}

    public static final class Op {
        public Op(int a0, Fragment a1) {}
    }
}
