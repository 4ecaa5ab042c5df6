// Stand-in for Play services base (sign-in binder internals) (F_2); compile-only.
package com.google.android.gms.common.internal;

public abstract class F_2 implements android.os.Parcelable {
}
