// Stand-in for material BottomSheetBehavior under its shortened members (BottomSheetBehavior); compile-only.
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior<V> {
    /**
     * STATE_EXPANDED is 0 in this stub, unlike Material, where it is the constant 3.
     */
    public static int STATE_EXPANDED;
    public int l;
    public boolean J;
    public void D(boolean a0) {}
    public void G(int a0) {}
}
