// Stand-in for media3 internals (ScheduledTask); compile-only.
package collections;

public interface ScheduledTask {
    void add(Object a0);
    FrozenList build();
}
