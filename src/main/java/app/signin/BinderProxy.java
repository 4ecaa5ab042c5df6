/*
 * Adds nothing of its own; it passes the binder and the string straight to the zaa constructor.
 */
package app.signin;

import android.os.IBinder;

import com.google.android.gms.internal.base.zaa;

public final class BinderProxy extends zaa {
    public BinderProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
