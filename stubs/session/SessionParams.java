// Stand-in for media3 session internals (SessionParams); compile-only.
package session;

public class SessionParams {
    public static SessionParams DEFAULT;
}
