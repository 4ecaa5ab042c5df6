// Stand-in for React Native's UIManagerHelper (uimanager): surface ids and the event dispatcher that
// hands view events to the JS side (recorded by the context).
package com.facebook.react.uimanager;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTModernEventEmitter;

public final class UIManagerHelper {
    private UIManagerHelper() {}

    public static int getSurfaceId(View view) {
        return getSurfaceId(view.getContext());
    }

    public static int getSurfaceId(Context context) {
        return context instanceof ThemedReactContext ? ((ThemedReactContext) context).getSurfaceId() : -1;
    }

    public static ReactContext getReactContext(View view) {
        Context context = view.getContext();
        while (!(context instanceof ReactContext) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (ReactContext) context;
    }

    public static EventDispatcher getEventDispatcherForReactTag(ReactContext context, int reactTag) {
        // reactTag is ignored and type 2 is always used, unlike React Native, which picks the UI
        // manager type from the tag.
        return getEventDispatcher(context, 2);
    }

    public static EventDispatcher getEventDispatcher(ReactContext context, int uiManagerType) {
        if (context == null) return null;
        return event -> event.dispatchModern(context.getJSModule(RCTModernEventEmitter.class));
    }
}
