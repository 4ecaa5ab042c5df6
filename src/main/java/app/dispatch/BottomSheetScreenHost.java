/*
 * Hosts a sheet screen and, on a layout pass, brings the behavior's field l in line with the new
 * host height. It acts only when a SheetDelegate is set, ClampUtils reports the SheetScreen as a
 * sheet that fits its contents, and the screen has a BottomSheetBehavior. It then takes one of
 * three paths. When l is 0 it sets up the first render. When the sheet is animated it shifts the
 * translation and passes the offset change to ScreenCallbackRunner or SwitchTask plus
 * ScreenLayoutRunnable. When animation is off it lays the screen out again directly.
 */
package app.dispatch;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import hostview.HostViewGroup;
import sheetutil.ClampUtils;

public final class BottomSheetScreenHost extends HostViewGroup {
  public SheetDelegate delegate;

  public final SheetDelegate getDelegate$react_native_screens_release() {
    return this.delegate;
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // With no delegate the layout pass does nothing; the delegate must be a SheetScreen, since it
    // is cast to one.
    SheetDelegate delegate = this.delegate;
    if (delegate != null) {
      SheetScreen screen = (SheetScreen) delegate;
      // The new height is this host's own laid-out height, which is compared against field l
      // below.
      int height = bottom - top;

      int state;
      int expandedOffset;
      BottomSheetBehavior bottomSheetBehavior = screen.getSheetBehavior();

      // Update sheet offset only if bottom sheet
      if (ClampUtils.isSheet(screen) && ClampUtils.fitsToContents(screen) && bottomSheetBehavior != null) {
        int prevExpandedOffset = bottomSheetBehavior.l;
        boolean small = prevExpandedOffset == 0;

        // Check if we should update offset
        boolean shouldUpdateOffset = prevExpandedOffset != height;
        // When l already equals the height nothing changes, so repeated layouts at a steady height
        // do no work.
        if (shouldUpdateOffset) {
          if (small) {
            // First render: no animation, the sheet is expanded
            bottomSheetBehavior.J = true;
            bottomSheetBehavior.D(true);
            bottomSheetBehavior.G(BottomSheetBehavior.STATE_EXPANDED);

            // Writing the height into l before requestLayout lets the next pass see matching
            // values and skip this branch.
            bottomSheetBehavior.l = height;
            screen.requestLayout();
          } else if (screen.sheetAnimated) {
            // Apply animation only if sheet is actually animated
            float translationY = screen.getTranslationY();

            state = screen.computeSheetOffset(prevExpandedOffset, translationY);
            expandedOffset = screen.computeSheetOffset(height, translationY);
            // dy is the change in computed offset: if computeSheetOffset gives 600 for the old l
            // and 400 for the new height, dy is -200 and the shrink path below runs.
            float dy = expandedOffset - state;

            // Equal computed offsets skip the animation, and l is left unchanged in that case.
            if (dy != 0.0f) {
              // For growth, with dy 200 for example, the screen jumps down 200 and animates back
              // to its old translation. At the start, ScreenCallbackRunner mode 0 writes the new
              // offset into l and lays the screen out again. At the end, ScreenStateRunnable mode
              // 1 requests the parent layout and reports bounds. For shrinking, the translation
              // first moves down by the size of dy, and ScreenLayoutRunnable applies the smaller
              // offset and restores the translation at the end.
              if (dy > 0) {
                // Increase offset first, then animate the translation back
                float prevTranslationY = screen.getTranslationY();

                screen.setTranslationY(prevTranslationY + dy);
                screen
                    .animate()
                    .translationY(translationY)
                    .withStartAction(
                        new ScreenCallbackRunner(
                            bottomSheetBehavior,
                            expandedOffset,
                            screen,
                            0
                        ))
                    .withEndAction(new ScreenStateRunnable(screen, 1))
                    .start();
              } else {
                // Animate first and decrease offset in the end action
                screen
                    .animate()
                    .translationY(translationY - dy)
                    .withStartAction(
                        new SwitchTask(expandedOffset, 0, bottomSheetBehavior))
                    .withEndAction(
                        new ScreenLayoutRunnable(screen, expandedOffset, translationY))
                    .start();
              }
            }
          } else {
            // If sheet is not animated just change height
            bottomSheetBehavior.l =
                screen.computeSheetOffset(height, screen.getTranslationY());
            // The screen is laid out with height l anchored to its current bottom edge, so it
            // grows or shrinks upward.
            screen.layout(
                screen.getLeft(),
                screen.getBottom() - bottomSheetBehavior.l,
                screen.getRight(),
                screen.getBottom());
            screen.getParent().requestLayout();
            // Reported bounds use the visual top, layout top plus translation, truncated to an
            // int.
            screen.updateSheetBounds(
                screen.getWidth(),
                bottomSheetBehavior.l,
                screen.getTop() + (int) screen.getTranslationY());
          }
        }
      }
    }
  }

  public final void setDelegate$react_native_screens_release(SheetDelegate delegate) {
    this.delegate = delegate;
  }

  public BottomSheetScreenHost(Context context) {
    super(context);
  }
}
