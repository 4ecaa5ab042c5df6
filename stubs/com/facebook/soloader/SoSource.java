// Stand-in for SoLoader internals (SoSource); compile-only.
package com.facebook.soloader;

public abstract class SoSource {
    public String b() { return null; }
}
