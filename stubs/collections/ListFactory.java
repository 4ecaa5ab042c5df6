// Stand-in for media3 internals (ListFactory); compile-only.
package collections;

public class ListFactory {
    public static collections.ScheduledTask builder() { return null; }
}
