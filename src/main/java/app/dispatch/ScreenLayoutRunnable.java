/*
 * Finishes a shrinking sheet animation. It lays out the SheetScreen with the given offset as its
 * height above its current bottom and restores the saved translation. It then requests a parent
 * layout and reports the new bounds.
 */
package app.dispatch;

public final class ScreenLayoutRunnable implements Runnable {
    public final SheetScreen screen;
    public final int offset;
    public final float translation;

    public ScreenLayoutRunnable(SheetScreen screen, int offset, float translation) {
        this.screen = screen;
        this.offset = offset;
        this.translation = translation;
    }

    @Override
    public final void run() {
        SheetScreen screen = this.screen;
        int offset = this.offset;
        screen.layout(
                screen.getLeft(),
                screen.getBottom() - offset,
                screen.getRight(),
                screen.getBottom());
        // Restoring the translation after the relayout keeps the sheet still on screen: shrinking
        // the offset from 600 to 400 lowers the layout top by 200, which replaces the 200 the
        // animation had added to the translation.
        screen.setTranslationY(this.translation);
        screen.getParent().requestLayout();
        screen.onSheetBoundsChanged();
    }
}
