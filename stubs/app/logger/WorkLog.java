// Stand-in for WorkManager internals (WorkLog); compile-only.
package app.logger;

public class WorkLog {
    public static WorkLog get() { return null; }
    public void debug(String a0, String a1) {}
}
