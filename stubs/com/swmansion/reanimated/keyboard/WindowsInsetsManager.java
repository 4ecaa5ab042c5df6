// Stand-in for reanimated's WindowsInsetsManager (keyboard) under its shortened member (WindowsInsetsManager); compile-only.
package com.swmansion.reanimated.keyboard;

public class WindowsInsetsManager {
    public static void c(WindowsInsetsManager a0, boolean a1) {}
}
