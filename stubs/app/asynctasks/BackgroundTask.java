// Stand-in for React Native bolts task internals (BackgroundTask); compile-only.
package app.asynctasks;

public class BackgroundTask<T> {
    public Object lock;
    public boolean completed;
    public java.util.List<Object> continuations;
    public Exception getError() { return null; }
}
