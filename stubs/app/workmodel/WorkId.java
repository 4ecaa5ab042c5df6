// Stand-in for WorkManager internals (WorkId); compile-only.
package app.workmodel;

public class WorkId {
}
