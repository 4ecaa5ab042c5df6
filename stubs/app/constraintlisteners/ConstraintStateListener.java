// Stand-in for WorkManager internals (ConstraintStateListener); compile-only.
package app.constraintlisteners;

public interface ConstraintStateListener {
    void onConstraintChanged(Object a0);
}
