// Stand-in for React Native internals (h_2); compile-only.
package com.facebook.react.uimanager;

public class h_2 {
    public h_2(Object a0) {}
}
