// Stand-in for React Native internals (shortened name) (u0_2); compile-only.
package com.facebook.react.uimanager;

public interface u0_2 {
    void c();
}
