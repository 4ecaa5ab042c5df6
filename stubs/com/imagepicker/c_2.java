// Stand-in for the image picker library's R8-shortened hook class (compile only).
package com.imagepicker;

public final class c_2 {
    public c_2(int kind) {
    }
}
