// Stand-in for a Glide-named merged helper (R8-shortened) (d_2); compile-only.
package com.bumptech.glide;

public class d_2 {
    public Object workId;
    public static d_2 l(Object a0) { return null; }
    public void s(Throwable a0) {}
}
