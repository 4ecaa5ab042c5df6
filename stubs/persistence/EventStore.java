// Stand-in for datatransport internals (EventStore); compile-only.
package persistence;

public class EventStore {
    public static encoding.PayloadEncoding DEFAULT_ENCODING;
    public StoreConfig config;
    public EventStore clock;
    public java.util.function.Supplier<Object> namespaceProvider;
    public android.database.sqlite.SQLiteDatabase getDatabase() { return null; }
    public long getTime() { return 0; }
    public void recordDroppedEvent(long a0, metrics.DropReason a1, String a2) {}
    public static Long findContextId(android.database.sqlite.SQLiteDatabase a0, transport.TransportInfo a1) { return null; }
    /**
     * Ignores its argument and returns null, unlike datatransport, which runs the given work in a
     * database transaction.
     */
    public Object inTransaction(Object a0) { return null; }
}
