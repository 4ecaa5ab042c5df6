// Stand-in for SoLoader internals (A_2); compile-only.
package com.facebook.soloader;

public class A_2 {
    public static java.io.Closeable d(java.io.File a0, java.io.File a1) { return null; }
}
