// Stand-in for media3 internals (RequestState); compile-only.
package app.queue;

public class RequestState {
    public Object queue;
    public Object first;
    public Object reading;
    public Object current;
    public Object period;
    public static Object resolveCurrent(Object a0, app.collect.FrozenList a1, app.source.Measurement a2, app.format.TimelinePeriod a3) { return null; }
    public void updateTimelines(Object a0) {}
}
