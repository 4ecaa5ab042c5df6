// Stand-in for SoLoader (UnpackingSoSource); compile-only.
package com.facebook.soloader;

public abstract class UnpackingSoSource extends DirectorySoSource {
}
