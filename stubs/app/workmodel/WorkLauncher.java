// Stand-in for WorkManager internals (WorkLauncher); compile-only.
package app.workmodel;

public interface WorkLauncher {
    void stopWork(app.work.StartToken a0, int a1);
}
