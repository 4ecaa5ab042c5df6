// Stand-in for media3 BackgroundThreadStateHandler under its shortened name (d_2); compile-only.
package com.google.android.material.datepicker;

public class d_2 {
    public Object f;
    public Object c;
}
