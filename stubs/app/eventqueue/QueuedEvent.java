// Stand-in for RNFirebase's event queue internals (QueuedEvent); compile-only.
package app.eventqueue;

public class QueuedEvent {
    public Object key;
}
