// Stand-in for datatransport internals (StorageMetrics); compile-only.
package metrics;

public class StorageMetrics {
    public StorageMetrics(long a0, long a1) {}
}
