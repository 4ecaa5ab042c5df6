// Stand-in for media3 BackgroundThreadStateHandler under its shortened name (CallbackWrapper); compile-only.
package app.tasks;

public class CallbackWrapper implements Runnable {
    public CallbackWrapper(Object a0, Object a1, int a2) {}
    public void run() {}
}
