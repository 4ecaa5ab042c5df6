// Stand-in for datatransport internals (DroppedLog); compile-only.
package metrics;

public class DroppedLog {
    public DroppedLog(String a0, java.util.List a1) {}
}
