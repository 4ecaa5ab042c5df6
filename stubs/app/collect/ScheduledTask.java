// Stand-in for media3 internals (ScheduledTask); compile-only.
package app.collect;

public interface ScheduledTask {
    java.util.List<Object> snapshot();
}
