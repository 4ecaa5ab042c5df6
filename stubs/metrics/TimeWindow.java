// Stand-in for datatransport internals (TimeWindow); compile-only.
package metrics;

public class TimeWindow {
    public TimeWindow(long a0, long a1) {}
}
