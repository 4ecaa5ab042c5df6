// Stand-in for Play services base (sign-in binder internals) (E_2); compile-only.
package com.google.android.gms.common.internal;

public abstract class E_2 implements android.os.Parcelable {
}
