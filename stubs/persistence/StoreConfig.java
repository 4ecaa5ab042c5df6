// Stand-in for datatransport internals (StoreConfig); compile-only.
package persistence;

public class StoreConfig {
    public static StoreConfig DEFAULT;
    public long maxStorageSizeBytes;
    public int maxBlobSizePerRow;
}
