// Stand-in for Play services base (sign-in binder internals) (zaa); compile-only.
package com.google.android.gms.internal.base;

public class zaa {
    public zaa(android.os.IBinder a0, String a1) {}
}
