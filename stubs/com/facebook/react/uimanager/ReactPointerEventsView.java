// Stand-in for React Native's ReactPointerEventsView (uimanager); compile-only.
package com.facebook.react.uimanager;

public interface ReactPointerEventsView {
    PointerEvents getPointerEvents();
}
