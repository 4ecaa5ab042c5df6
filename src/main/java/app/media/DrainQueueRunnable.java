/*
 * A Runnable posted for a CardOverlayView: each run resets the view's drainScheduled flag and then
 * calls the view's drainQueue.
 */
package app.media;

public final class DrainQueueRunnable implements Runnable {
  public final int type;
  public final CardOverlayView view;

  /**
   * Holds the view strongly for as long as the runnable is kept.
   */
  public DrainQueueRunnable(final CardOverlayView view, final int type) {
    this.type = type;
    this.view = view;
  }

  @Override
  public final void run() {
    // Every type runs the same code; drainScheduled is cleared before drainQueue runs, not after.
    switch (this.type) {
      default: {
        this.view.drainScheduled = false;
        this.view.drainQueue();
        return;
      }
      case 0: {
        this.view.drainScheduled = false;
        this.view.drainQueue();
        return;
      }
    }
  }
}
