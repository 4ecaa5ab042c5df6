// Stand-in for datatransport internals (TransportInfo); compile-only.
package transport;

public class TransportInfo {
    public encoding.EventPriority priority;
    public String backendName;
    public byte[] extras;
}
