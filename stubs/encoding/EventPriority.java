// Stand-in for datatransport internals (EventPriority); compile-only.
package encoding;

public class EventPriority {
}
