// Stand-in for WorkManager internals (RetryResult); compile-only.
package app.workresults;

public class RetryResult {
}
