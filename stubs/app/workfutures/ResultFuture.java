// Stand-in for WorkManager internals (ResultFuture); compile-only.
package app.workfutures;

public class ResultFuture<V> {
    public boolean set(Object a0) { return false; }
    public boolean setFuture(Object a0) { return false; }
    public boolean cancel(boolean a0) { return false; }
}
