// Stand-in for datatransport internals (PriorityMapping); compile-only.
package mapping;

public class PriorityMapping {
    public static int toValue(encoding.EventPriority a0) { return 0; }
}
