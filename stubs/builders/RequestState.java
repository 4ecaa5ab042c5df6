// Stand-in for datatransport internals (RequestState); compile-only.
package builders;

public class RequestState {
    public java.util.Map<Object, Object> metadata;
    public String transportName;
    public long eventMillis;
    public long uptimeMillis;
    public transport.Payload payload;
    public Integer code;
    public transport.EventRecord build() { return null; }
}
