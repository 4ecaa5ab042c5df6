// Stand-in for datatransport internals (GlobalMetrics); compile-only.
package metrics;

public class GlobalMetrics {
    public GlobalMetrics(StorageMetrics a0) {}
}
