// Stand-in for media3 internals (SessionErrorSource); compile-only.
package app.tasks;

public class SessionErrorSource {
    public SessionErrorSource host;
    public Object dispatcher;
}
