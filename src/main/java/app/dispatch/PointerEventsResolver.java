/*
 * Supplies React pointer-events values in one of three ways chosen by mode: a fixed value, a value
 * driven by a GestureBlockingView's blockGestures flag, or the answer of another resolver.
 */
package app.dispatch;

import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.uimanager.ReactPointerEventsView;

import sheet.GestureBlockingView;

public final class PointerEventsResolver implements ReactPointerEventsView {
    public Object source;
    public final int mode;

    public PointerEventsResolver(GestureBlockingView blockingView) {
        this.mode = 1;
        this.source = blockingView;
    }

    /**
     * Mode 2 leaves source null so another resolver can be assigned later; every other mode starts
     * with BOX_NONE.
     */
    public PointerEventsResolver(int mode) {
        this.mode = mode;
        switch (mode) {
            case 2:
                break;
            default:
                this.source = PointerEvents.BOX_NONE;
                return;
        }
    }

    @Override
    public final PointerEvents getPointerEvents() {
        switch (this.mode) {
            case 0:
                return (PointerEvents) this.source;
            case 1:
                // While gestures are blocked the view takes touches (AUTO); otherwise it and its
                // children take none (NONE).
                return ((GestureBlockingView) this.source).getBlockGestures$react_native_screens_release()
                        ? PointerEvents.AUTO
                        : PointerEvents.NONE;
            default:
                PointerEventsResolver resolver = (PointerEventsResolver) this.source;
                // With no resolver assigned yet, no touches are taken.
                if (resolver == null) {
                    return PointerEvents.NONE;
                }
                return resolver.getPointerEvents();
        }
    }
}
