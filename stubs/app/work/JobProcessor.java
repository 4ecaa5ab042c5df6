// Stand-in for WorkManager internals (JobProcessor); compile-only.
package app.work;

public class JobProcessor {
    public static String TAG;
    public Object lock;
    public java.util.List<Object> listeners;
    public Object getWrapper(Object a0) { return null; }
    public void removeWrapper(Object a0) {}
}
