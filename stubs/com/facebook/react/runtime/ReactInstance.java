// Stand-in for React Native internals (ReactInstance); compile-only.
package com.facebook.react.runtime;

public class ReactInstance {
    public void e(int a0) {}
}
