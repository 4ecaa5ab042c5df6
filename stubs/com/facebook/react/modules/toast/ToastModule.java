// Stand-in for React Native's ToastModule (modules.toast) under its shortened member (ToastModule); compile-only.
package com.facebook.react.modules.toast;

public class ToastModule {
    public static void a(ToastModule a0, String a1, int a2) {}
}
