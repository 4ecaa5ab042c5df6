// Stand-in for WorkManager internals (CancelledState); compile-only.
package app.workfutures;

public class CancelledState {
}
