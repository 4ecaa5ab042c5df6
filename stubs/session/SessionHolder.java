// Stand-in for media3 internals (SessionHolder); compile-only.
package session;

public class SessionHolder {
    public Object delegate;
}
