// Stand-in for media3 BackgroundThreadStateHandler under its shortened name (HandlerHolder); compile-only.
package app.tasks;

public class HandlerHolder {
    public android.os.Handler handler;
    public boolean post(Runnable a0) { return false; }
}
