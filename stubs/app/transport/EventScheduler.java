// Stand-in for datatransport scheduler internals (EventScheduler); compile-only.
package app.transport;

public class EventScheduler {
    public static java.util.logging.Logger LOGGER;
    public EventScheduler backends;
    public Object workQueue;
    public Object find(String a0) { return null; }
}
