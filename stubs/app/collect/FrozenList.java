// Stand-in for media3 internals (FrozenList); compile-only.
package app.collect;

public class FrozenList<E> {
    public static FrozenList copyOf(java.util.Collection a0) { return null; }
}
