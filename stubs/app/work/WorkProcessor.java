// Stand-in for WorkManager internals (WorkProcessor); compile-only.
package app.work;

public class WorkProcessor {
    public Object lock;
    public java.util.List<Object> executionListeners;
}
