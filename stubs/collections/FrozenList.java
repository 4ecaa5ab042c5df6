// Stand-in for media3 internals (FrozenList); compile-only.
package collections;

public class FrozenList {
}
