// Stand-in for media3 session internals (SessionFactory); compile-only.
package session;

public interface SessionFactory {
    game.GamePackage createSession(SessionParams a0, SessionListener a1);
    game.GamePackage createDefaultSession();
}
