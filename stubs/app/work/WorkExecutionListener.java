// Stand-in for WorkManager internals (WorkExecutionListener); compile-only.
package app.work;

public interface WorkExecutionListener {
    void onExecuted(Object a0, boolean a1);
}
