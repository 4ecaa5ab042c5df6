// Stand-in for datatransport scheduler internals (EventStore); compile-only.
package app.storage;

public interface EventStore {
    void execute(Object a0);
}
