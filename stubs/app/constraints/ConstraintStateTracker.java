// Stand-in for WorkManager internals (ConstraintStateTracker); compile-only.
package app.constraints;

public class ConstraintStateTracker {
    public Object state;
}
