// Stand-in for React Native's NativeAnimatedModule (animated) under its shortened member (NativeAnimatedModule); compile-only.
package com.facebook.react.animated;

public class NativeAnimatedModule {
    public static Object d(java.util.HashSet<Integer> a0, com.facebook.react.bridge.ReadableArrayBuilder a1) { return null; }
}
