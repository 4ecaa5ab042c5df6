// Stand-in for React Native's property-setter base (uimanager) under its shortened name (i); compile-only.
package com.facebook.react.uimanager;

public abstract class i {
    public void e(Object a0) {}
}
