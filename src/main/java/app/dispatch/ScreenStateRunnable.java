/*
 * Runs one of two follow-up steps for a SheetScreen chosen by mode: reporting the screen as shown,
 * or requesting a parent layout and reporting new sheet bounds.
 */
package app.dispatch;

import com.swmansion.rnscreens.NativeProxy;

import java.util.concurrent.ConcurrentHashMap;

public final class ScreenStateRunnable implements Runnable {
    public final int mode;
    public final SheetScreen screen;

    public ScreenStateRunnable(SheetScreen screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        SheetScreen screen = this.screen;
        switch (mode) {
            case 0:
                ConcurrentHashMap proxies = NativeProxy.a;
                // shownNotified makes notifyShown fire once per screen; later runs of mode 0 do
                // nothing.
                if (!screen.shownNotified) {
                    screen.shownNotified = true;
                    screen.notifyShown(screen);
                    return;
                }
                return;
            default:
                // Other modes take this path; BottomSheetScreenHost posts mode 1 as the end action
                // of a growing sheet animation.
                screen.getParent().requestLayout();
                screen.onSheetBoundsChanged();
                return;
        }
    }
}
