// Stand-in for WorkManager internals (SerialExecutor); compile-only.
package app.serial;

public class SerialExecutor {
    public void scheduleNext() {}
}
