// Stand-in for media3 internals (QueueUpdateSource); compile-only.
package app.tasks;

public class QueueUpdateSource {
    public QueueUpdateSource eventDispatcher;
    public app.queue.RequestState requestState;
    public Object player;
}
