// Stand-in for React Native's DialogModule (modules.dialog) under its shortened member (DialogModule); compile-only.
package com.facebook.react.modules.dialog;

public class DialogModule {
    public static void a(app.dialog.DialogFragmentHelper a0, android.os.Bundle a1, com.facebook.react.bridge.Callback a2) {}
}
