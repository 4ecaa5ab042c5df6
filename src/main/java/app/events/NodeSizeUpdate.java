/*
 * Runs one of two UI actions as a React Native GuardedRunnable, which hands exceptions from
 * runGuarded to the given ReactContext. kind selects the action, and target must be of the type
 * that action casts to.
 */
package app.events;

import com.facebook.react.bridge.GuardedRunnable;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.u0_2;

public final class NodeSizeUpdate extends GuardedRunnable {
    public final int kind;
    public final Object target;

    public NodeSizeUpdate(Object target, ReactContext context, int kind) {
        super(context);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void runGuarded() {
        switch (this.kind) {
            // Kind 0 reports the SizedView's x and y as its node size to UIManagerModule; when the
            // host context has no such module, nothing happens.
            case 0: {
                SizedView view = (SizedView) this.target;
                UIManagerModule nativeModule = SizedView.getHost(view).context.getNativeModule(UIManagerModule.class);
                if (nativeModule != null) {
                    nativeModule.updateNodeSize(view.getId(), view.x, view.y);
                }
                return;
            }
            default:
                ((u0_2) this.target).c();
                return;
        }
    }
}
