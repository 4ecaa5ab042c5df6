// Stand-in for RNFirebase's event queue internals (PendingEventQueue); compile-only.
package app.eventqueue;

public class PendingEventQueue {
    public boolean enabled;
    public Object reactContext;
    public java.util.Map<Object, Object> listeners;
    public java.util.List<Object> pendingEvents;
    public void flush() {}
    public boolean deliver(QueuedEvent a0) { return false; }
}
