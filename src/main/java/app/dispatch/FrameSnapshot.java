/*
 * Holds the owning SnapshotHost plus a mutable snapshot view, canvas and last frame time.
 */
package app.dispatch;

import android.graphics.Canvas;
import android.view.View;

public final class FrameSnapshot {
  public final SnapshotHost owner;

  public View snapshotView;

  public Canvas snapshotCanvas;

  public long lastFrameTime;

  public FrameSnapshot(SnapshotHost owner) {
    this.owner = owner;
  }
}
