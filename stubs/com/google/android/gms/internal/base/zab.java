// Stand-in for Play services base (sign-in binder internals) (zab); compile-only.
package com.google.android.gms.internal.base;

public abstract class zab {
    public zab(String a0) {}
    public abstract boolean zaa(int code, android.os.Parcel data, android.os.Parcel reply, int flags);
}
