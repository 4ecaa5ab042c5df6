// Stand-in for datatransport internals (ClientMetrics); compile-only.
package metrics;

public class ClientMetrics {
    public ClientMetrics(TimeWindow a0, java.util.List a1, GlobalMetrics a2, String a3) {}
}
