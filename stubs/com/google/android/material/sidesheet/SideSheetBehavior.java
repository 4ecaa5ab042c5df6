// Stand-in for material SideSheetBehavior under its shortened members (SideSheetBehavior); compile-only.
package com.google.android.material.sidesheet;

public class SideSheetBehavior<V> {
    public java.lang.ref.WeakReference<Object> p;
    public void u(int a0, android.view.View a1, boolean a2) {}
}
