// Stand-in for React Native's JSTouchDispatcher (uimanager); compile-only.
package com.facebook.react.uimanager;

public class JSTouchDispatcher {
    public JSTouchDispatcher(Object a0) {}
}
