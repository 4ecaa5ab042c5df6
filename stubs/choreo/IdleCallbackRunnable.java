// Stand-in for React Native's JavaTimerManager (modules.core) under its shortened members (IdleCallbackRunnable); compile-only.
package choreo;

public class IdleCallbackRunnable implements Runnable {
    public boolean cancelled;
    public IdleCallbackRunnable(com.facebook.react.modules.core.JavaTimerManager a0, long a1) {}
    public void run() {}
}
