/*
 * On any layout change of the observed view, marks the SheetLayoutController's layout as changed
 * and applies layout again for the fragment's sheet screen, ignoring the passed coordinates.
 */
package app.dispatch;

import android.view.View;

import sheet.SheetLayoutController;

public final class ScreenLayoutChangeListener implements View.OnLayoutChangeListener {

  public final SheetLayoutController container;

  public final ScreenHostFragment screen;

  public ScreenLayoutChangeListener(
      SheetLayoutController container,
      ScreenHostFragment screen) {
    this.container = container;
    this.screen = screen;
  }

  @Override
  public final void onLayoutChange(
      View view,
      int left,
      int top,
      int right,
      int bottom,
      int oldLeft,
      int oldTop,
      int oldRight,
      int oldBottom) {
    // The screen is fetched when the callback fires rather than stored, so it is whichever screen
    // the fragment holds at that moment.
    SheetScreen sheet = screen.getScreen();
    container.layoutChanged = true;
    container.applyLayout(sheet);
  }
}
