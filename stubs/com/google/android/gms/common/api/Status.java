// Stand-in for Play services base (sign-in binder internals) (Status); compile-only.
package com.google.android.gms.common.api;

public abstract class Status implements android.os.Parcelable {
    public static android.os.Parcelable.Creator CREATOR;
    public static Status e;
    public static Status i;
}
