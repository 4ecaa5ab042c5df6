// Stand-in for WorkManager ConstraintTrackingWorker under its shortened fields (ConstraintTrackingWorker); compile-only.
package androidx.work.impl.workers;

public class ConstraintTrackingWorker {
    public Object f;
    public boolean g;
    public app.workfutures.ResultFuture h;
}
