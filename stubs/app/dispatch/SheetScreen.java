// Stand-in for react-native-screens Screen (sheet) internals (SheetScreen); compile-only.
package app.dispatch;

public abstract class SheetScreen extends android.view.ViewGroup implements SheetDelegate {
    public SheetScreen(android.content.Context c) { super(c); }
    public boolean sheetAnimated;
    public boolean shownNotified;
    public com.google.android.material.bottomsheet.BottomSheetBehavior getSheetBehavior() { return null; }
    public int computeSheetOffset(int a0, float a1) { return 0; }
    public void updateSheetBounds(int a0, int a1, int a2) {}
    public void onSheetBoundsChanged() {}
    public void notifyShown(SheetScreen a0) {}
}
