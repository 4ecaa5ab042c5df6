// Stand-in for WorkManager internals (ResultFuture); compile-only.
package app.concurrent;

public interface ResultFuture<V> extends java.util.concurrent.Future<V> {
}
