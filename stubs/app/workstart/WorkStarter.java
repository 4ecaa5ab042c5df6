// Stand-in for WorkManager internals (WorkStarter); compile-only.
package app.workstart;

public class WorkStarter {
    public WorkStarter future;
    public Object value;
    public WorkStarter worker;
    public Object startWork() { return null; }
}
