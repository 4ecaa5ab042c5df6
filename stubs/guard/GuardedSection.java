// Stand-in for datatransport internals (GuardedSection); compile-only.
package guard;

public interface GuardedSection {
    Object storeEvent();
}
