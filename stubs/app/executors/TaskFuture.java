// Stand-in for Firebase executor and future internals (TaskFuture); compile-only.
package app.executors;

public class TaskFuture {
}
