// Stand-in for datatransport internals (EventScheduler); compile-only.
package scheduling;

public class EventScheduler {
    public Object store;
    public EventScheduler workScheduler;
    public void schedule(Object a0, int a1, boolean a2) {}
}
