// Stand-in for datatransport scheduler internals (ScheduleCallback); compile-only.
package app.callbacks;

public interface ScheduleCallback {
    void onSchedule(Exception a0);
}
