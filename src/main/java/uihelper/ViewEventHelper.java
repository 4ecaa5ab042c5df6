/*
 * Static pass-throughs to React Native's UIManagerHelper: one finds the surface a native view
 * belongs to, the other finds the event dispatcher for a React tag, so a view can send its events
 * to JS.
 */
package uihelper;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.EventDispatcher;

/** Surface id and event dispatcher for a native view's events to JS. */
public final class ViewEventHelper {
    private ViewEventHelper() {}

    public static int getSurfaceId(View view) {
        return UIManagerHelper.getSurfaceId(view);
    }

    public static EventDispatcher getEventDispatcher(ReactContext context, int viewId) {
        return UIManagerHelper.getEventDispatcherForReactTag(context, viewId);
    }
}
