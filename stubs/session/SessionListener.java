// Stand-in for media3 session internals (SessionListener); compile-only.
package session;

public interface SessionListener {
}
