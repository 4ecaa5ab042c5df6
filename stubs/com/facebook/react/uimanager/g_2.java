// Stand-in for React Native internals (g_2); compile-only.
package com.facebook.react.uimanager;

public class g_2 {
    public g_2(Object a0) {}
}
