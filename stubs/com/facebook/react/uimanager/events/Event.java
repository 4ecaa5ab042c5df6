// Stand-in for React Native's Event (uimanager.events): a view event addressed by surface and view tag.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public abstract class Event<T extends Event> {
    private int surfaceId = -1;
    private int viewTag = -1;

    protected Event() {}

    protected Event(int viewTag) {
        init(-1, viewTag);
    }

    protected Event(int surfaceId, int viewTag) {
        init(surfaceId, viewTag);
    }

    /**
     * No timestamp is recorded, unlike React Native, where init also stamps the event's time.
     */
    protected void init(int surfaceId, int viewTag) {
        this.surfaceId = surfaceId;
        this.viewTag = viewTag;
    }

    public final int getViewTag() {
        return viewTag;
    }

    public final int getSurfaceId() {
        return surfaceId;
    }

    public abstract String getEventName();

    protected WritableMap getEventData() {
        return null;
    }

    public boolean canCoalesce() {
        return true;
    }

    public short getCoalescingKey() {
        return 0;
    }

    public void dispatchModern(RCTModernEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(surfaceId, viewTag, getEventName(), getEventData());
    }
}
