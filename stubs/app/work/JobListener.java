// Stand-in for WorkManager internals (JobListener); compile-only.
package app.work;

public interface JobListener {
    void onExecuted(Object a0, boolean a1);
}
