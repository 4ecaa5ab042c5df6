// Stand-in for media3 internals (SessionHolder); compile-only.
package app.session;

public class SessionHolder {
    public Object target;
}
