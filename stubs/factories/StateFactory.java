// Stand-in for media3 session internals (StateFactory); compile-only.
package factories;

public interface StateFactory {
    Object createEmptyState();
}
