// Stand-in for SoLoader (DirectorySoSource); compile-only.
package com.facebook.soloader;

public abstract class DirectorySoSource extends SoSource {
    public java.io.File soDirectory;
}
