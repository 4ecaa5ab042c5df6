// Stand-in for a Glide-named merged helper (R8-shortened) (c_2); compile-only.
package com.bumptech.glide;

public class c_2 {
    public Object metadataLoader;
    public static c_2 f(android.content.Context a0) { return null; }
    public static android.util.DisplayMetrics o() { return null; }
}
