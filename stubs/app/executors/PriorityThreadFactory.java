// Stand-in for Firebase executor and future internals (PriorityThreadFactory); compile-only.
package app.executors;

public class PriorityThreadFactory {
    public int priority;
    public android.os.StrictMode.ThreadPolicy threadPolicy;
}
