// Stand-in for Play services base (ResolveAccountResponse); compile-only.
package com.google.android.gms.common.internal;

public abstract class ResolveAccountResponse implements android.os.Parcelable {
}
