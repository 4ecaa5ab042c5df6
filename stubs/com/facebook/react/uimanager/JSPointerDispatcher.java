// Stand-in for React Native's JSPointerDispatcher (uimanager); compile-only.
package com.facebook.react.uimanager;

public class JSPointerDispatcher {
    public JSPointerDispatcher(Object a0) {}
}
