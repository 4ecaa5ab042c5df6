// Stand-in for Play services base (sign-in binder internals) (Result); compile-only.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
