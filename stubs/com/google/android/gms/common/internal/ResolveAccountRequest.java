// Stand-in for Play services base (ResolveAccountRequest); compile-only.
package com.google.android.gms.common.internal;

public abstract class ResolveAccountRequest implements android.os.Parcelable {
}
