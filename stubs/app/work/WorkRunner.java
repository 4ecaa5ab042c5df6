// Stand-in for WorkManager internals (WorkRunner); compile-only.
package app.work;

public class WorkRunner {
    public WorkRunner future;
    public Object value;
}
