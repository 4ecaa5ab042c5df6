// Stand-in for SoLoader (SoSource); compile-only.
package com.facebook.soloader;

public abstract class SoSource {
    public String getName() { return null; }
}
