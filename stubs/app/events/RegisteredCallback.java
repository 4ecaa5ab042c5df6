// Stand-in for androidx.activity internals (RegisteredCallback); compile-only.
package app.events;

public interface RegisteredCallback {
}
