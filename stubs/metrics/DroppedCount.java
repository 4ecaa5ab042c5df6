// Stand-in for datatransport internals (DroppedCount); compile-only.
package metrics;

public class DroppedCount {
    public DroppedCount(long a0, DropReason a1) {}
}
