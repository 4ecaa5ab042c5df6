// Stand-in for media3 internals (EventForwarder); compile-only.
package app.tasks;

public class EventForwarder {
    public EventForwarder owner;
    public Object listener;
}
