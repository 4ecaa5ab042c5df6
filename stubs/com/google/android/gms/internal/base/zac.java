// Stand-in for Play services base (sign-in binder internals) (zac); compile-only.
package com.google.android.gms.internal.base;

public class zac {
    public static Object zaa(android.os.Parcel a0, android.os.Parcelable.Creator a1) { return null; }
    public static void zab(android.os.Parcel a0) {}
}
