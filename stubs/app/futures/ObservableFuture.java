// Stand-in for WorkManager internals (ObservableFuture); compile-only.
package app.futures;

public interface ObservableFuture<V> {
}
