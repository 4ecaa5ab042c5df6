// Stand-in for React Native's EventDispatcher (uimanager.events).
package com.facebook.react.uimanager.events;

/**
 * Only dispatchEvent is declared, where React Native's dispatcher also adds listeners and flushes
 * queued events.
 */
public interface EventDispatcher {
    void dispatchEvent(Event event);
}
