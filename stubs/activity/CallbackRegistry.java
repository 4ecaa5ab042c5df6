// Stand-in for androidx.activity internals (CallbackRegistry); compile-only.
package activity;

public interface CallbackRegistry {
    void register(Object a0, app.events.RegisteredCallback a1);
}
