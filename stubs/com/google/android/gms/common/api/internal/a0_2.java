// Stand-in for Play services base (sign-in binder internals) (a0_2); compile-only.
package com.google.android.gms.common.api.internal;

public class a0_2 implements Runnable {
    public a0_2(int a0, Object a1, Object a2) {}
    public void run() {}
}
