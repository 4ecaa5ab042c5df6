// Stand-in for datatransport internals (EventRecord); compile-only.
package transport;

public class EventRecord {
    public String transportName;
    public Payload payload;
    public long eventMillis;
    public long uptimeMillis;
    public Integer code;
    public java.util.Map<Object, Object> metadata;
}
