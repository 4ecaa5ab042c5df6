// Stand-in for media3 internals (PendingFrameTask); compile-only.
package app.frame;

public interface PendingFrameTask extends Runnable {
}
