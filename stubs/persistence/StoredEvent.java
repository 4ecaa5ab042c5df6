// Stand-in for datatransport internals (StoredEvent); compile-only.
package persistence;

public class StoredEvent {
    public StoredEvent(long a0, transport.TransportInfo a1, transport.EventRecord a2) {}
}
