/*
 * Runs Choreographer frame work selected by mode. Two modes measure and lay out a WrapContentView
 * or a FixedSizeView at its current bounds, and the third drives a JavaTimerManager's idle
 * callbacks. Both view modes clear the view's layoutScheduled flag first. The timer mode hands
 * work to the JS queue thread and registers itself again for the next frame while its condition
 * holds.
 */
package app.dispatch;

import android.view.Choreographer;
import android.view.View;

import com.facebook.react.modules.core.JavaTimerManager;

import choreo.FrameCallbackKind;
import choreo.IdleCallbackRunnable;

public final class FrameCallbackRunner implements Choreographer.FrameCallback {
    public final int mode;
    public final Object target;

    public FrameCallbackRunner(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        switch (this.mode) {
            case 0:
                WrapContentView wrapView = (WrapContentView) this.target;
                // layoutScheduled is reset before measure and layout run, so it already reads
                // false during this pass.
                wrapView.layoutScheduled = false;
                int width = wrapView.getWidth();
                int height = wrapView.getHeight();
                // AT_MOST lets children end up smaller than the current size but never larger.
                wrapView.measure(
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                wrapView.layout(
                        wrapView.getLeft(),
                        wrapView.getTop(),
                        wrapView.getRight(),
                        wrapView.getBottom());
                return;
            case 1:
                FixedSizeView fixedView = (FixedSizeView) this.target;
                fixedView.layoutScheduled = false;
                int width2 = fixedView.getWidth();
                int height2 = fixedView.getHeight();
                // EXACTLY measures the view to its current width and height whatever its children
                // ask for, unlike the AT_MOST pass above.
                fixedView.measure(
                        View.MeasureSpec.makeMeasureSpec(width2, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height2, View.MeasureSpec.EXACTLY));
                // Layout reuses the current edges, so only the contents are positioned again.
                fixedView.layout(
                        fixedView.getLeft(),
                        fixedView.getTop(),
                        fixedView.getRight(),
                        fixedView.getBottom());
                return;
            default:
                // Work runs when h is false or i_2 is true. Otherwise the callback returns without
                // registering itself again, which ends the chain of frames.
                if (!((JavaTimerManager) this.target).h.get() || ((JavaTimerManager) this.target).i_2.get()) {
                    IdleCallbackRunnable previous = ((JavaTimerManager) this.target).l;
                    if (previous != null) {
                        // An idle callback left from an earlier frame is marked cancelled before
                        // the new one replaces it in l.
                        previous.cancelled = true;
                    }
                    JavaTimerManager javaTimerManager = (JavaTimerManager) this.target;
                    IdleCallbackRunnable idleCallback =
                            new IdleCallbackRunnable(javaTimerManager, frameTimeNanos);
                    javaTimerManager.l = idleCallback;
                    // The new callback carries this frame's time and is run on the JS queue thread
                    // through a; this same frame callback is then registered again through c.b for
                    // IDLE_EVENT.
                    javaTimerManager.a.runOnJSQueueThread(idleCallback);
                    ((JavaTimerManager) this.target).c.b(FrameCallbackKind.IDLE_EVENT, this);
                    return;
                }
                return;
        }
    }
}
