// Stand-in for Play services base (sign-in binder internals) (GoogleSignInAccount); compile-only.
package com.google.android.gms.auth.api.signin;

public abstract class GoogleSignInAccount implements android.os.Parcelable {
    /**
     * CREATOR is null in this stub, unlike Play services, where it is a working creator.
     */
    public static android.os.Parcelable.Creator CREATOR;
}
