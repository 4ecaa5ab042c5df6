// Stand-in for Play services base (sign-in binder internals) (P_2); compile-only.
package com.google.android.gms.common.api.internal;

public interface P_2 {
    android.os.Handler b = null;
}
