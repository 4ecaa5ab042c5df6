// Stand-in for media3 internals (SyncCallback); compile-only.
package app.runnables;

public class SyncCallback {
    public SyncCallback(int a0) {}
}
