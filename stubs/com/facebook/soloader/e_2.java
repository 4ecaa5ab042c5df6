// Stand-in for SoLoader internals (e_2); compile-only.
package com.facebook.soloader;

public abstract class e_2 extends SoSource {
    public java.io.File a;
}
