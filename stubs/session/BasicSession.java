// Stand-in for media3 session internals (BasicSession); compile-only.
package session;

public class BasicSession extends game.GamePackage {
    public BasicSession(SessionParams a0, SessionListener a1) {}
}
