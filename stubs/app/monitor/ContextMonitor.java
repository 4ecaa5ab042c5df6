// Stand-in for react-native-incall-manager internals (ContextMonitor); compile-only.
package app.monitor;

public class ContextMonitor {
    public ContextMonitor(android.content.Context a0, Runnable a1) {}
}
