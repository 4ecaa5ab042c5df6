/*
 * Runs one action on an AnimatedImageDrawable, chosen by type at construction. Type 0 calls
 * invalidateSelf, and every other value, negative ones included, calls stop.
 */
package app.media;

public final class DrawableCallbackRunnable implements Runnable {
  public final int type;
  public final AnimatedImageDrawable drawable;

  public DrawableCallbackRunnable(final AnimatedImageDrawable drawable, final int type) {
    this.type = type;
    this.drawable = drawable;
  }

  @Override
  public final void run() {
    switch (this.type) {
      default: {
        this.drawable.stop();
        return;
      }
      case 0: {
        this.drawable.invalidateSelf();
        return;
      }
    }
  }
}
