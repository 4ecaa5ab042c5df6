/*
 * FrameLayout that ignores clearFocus requests while it is INVISIBLE.
 */
package app.dispatch;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class VisibilityGuardFrameLayout extends FrameLayout {

  @Override
  public final void clearFocus() {
    // Only INVISIBLE blocks the call; VISIBLE and GONE layouts still clear focus as usual.
    if (this.getVisibility() != View.INVISIBLE) {
      super.clearFocus();
    }
  }

  public VisibilityGuardFrameLayout(Context context) {
    super(context);
  }
}
