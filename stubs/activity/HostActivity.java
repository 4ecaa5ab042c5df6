// Stand-in for androidx.activity internals (HostActivity); compile-only.
package activity;

public interface HostActivity {
    CallbackRegistry getCallbackRegistry();
}
