// Stand-in for media3 session internals (EmptyState); compile-only.
package state;

public class EmptyState {
}
