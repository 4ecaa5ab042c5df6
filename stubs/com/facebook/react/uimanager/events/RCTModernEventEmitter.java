// Stand-in for React Native's RCTModernEventEmitter (uimanager.events).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTModernEventEmitter extends RCTEventEmitter {
    void receiveEvent(int surfaceId, int targetTag, String eventName, WritableMap event);
}
