/*
 * Runs one of six small UI actions chosen by kind, each applying a single boolean flag to an
 * untyped target that run casts per kind. The kinds cover screen fragment appear events, status
 * bar visibility, a player core's enabled state, JavaTimerManager idle callback registration, a
 * WindowsInsetsManager call, and clearing an EditText's focus. The target must have the type its
 * kind expects, or the cast fails.
 */
package app.dispatch;

import android.view.View;
import android.widget.EditText;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.facebook.react.modules.core.JavaTimerManager;
import com.swmansion.reanimated.keyboard.WindowsInsetsManager;

import app.tasks.FlagChangedEvent;
import app.tasks.PlayerCore;
import app.tasks.ViewHolder;
import choreo.FrameCallbackKind;
import mediautil.Constants;
import session.SessionHolder;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    /**
     * The two constructors differ only in argument order; both store the same three fields.
     */
    public DispatchRunnable(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    public DispatchRunnable(boolean flag, Object target, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any kind other than 0 to 4 falls through to the EditText branch.
        switch (this.kind) {
            case 0:
                boolean appeared = this.flag;
                LifecycleScreenFragment fragment = (LifecycleScreenFragment) this.target;
                // A true flag sends DID_APPEAR with progress 1, and a false flag sends WILL_APPEAR
                // with progress 0.
                if (appeared) {
                    fragment.dispatchLifecycleEvent(ScreenLifecycleEvent.DID_APPEAR, fragment);
                    fragment.dispatchTransitionProgress(1.0f, false);
                    return;
                } else {
                    fragment.dispatchLifecycleEvent(ScreenLifecycleEvent.WILL_APPEAR, fragment);
                    fragment.dispatchTransitionProgress(0.0f, false);
                    return;
                }
            case 1:
                boolean hidden = this.flag;
                WindowInsetsControllerCompat controller = (WindowInsetsControllerCompat) this.target;
                if (hidden) {
                    controller.hide(WindowInsetsCompat.Type.statusBars());
                    return;
                } else {
                    controller.show(WindowInsetsCompat.Type.statusBars());
                    return;
                }
            case 2:
                SessionHolder sessionHolder = (SessionHolder) this.target;
                boolean enabled = this.flag;
                ViewHolder viewHolder = (ViewHolder) sessionHolder.delegate;
                int version = Constants.version;
                PlayerCore core = viewHolder.core;
                // The event goes out only on an actual change, so setting the current value again
                // emits nothing; 23 is the event code passed to listeners along with the new
                // value.
                if (core.enabled != enabled) {
                    core.enabled = enabled;
                    core.listeners.sendEvent(23, new FlagChangedEvent(enabled, 1));
                    return;
                }
                return;
            case 3:
                JavaTimerManager javaTimerManager = (JavaTimerManager) this.target;
                boolean idle = this.flag;
                // Under the lock on f, a true flag with n false calls c.b with IDLE_EVENT and k
                // and then sets n. A false flag with n true calls c.d and clears n. Repeating the
                // same flag therefore does nothing after the first call.
                synchronized (javaTimerManager.f) {
                    if (idle) {
                        if (!javaTimerManager.n) {
                            javaTimerManager.c.b(FrameCallbackKind.IDLE_EVENT, javaTimerManager.k);
                            javaTimerManager.n = true;
                        }
                    } else if (javaTimerManager.n) {
                        javaTimerManager.c.d(FrameCallbackKind.IDLE_EVENT, javaTimerManager.k);
                        javaTimerManager.n = false;
                    }
                }
                return;
            case 4:
                WindowsInsetsManager.c((WindowsInsetsManager) this.target, this.flag);
                return;
            default:
                boolean keepFocus = this.flag;
                View view = (EditText) this.target;
                // A true flag leaves focus alone; only false clears it.
                if (!keepFocus) {
                    view.clearFocus();
                    return;
                }
                return;
        }
    }
}
