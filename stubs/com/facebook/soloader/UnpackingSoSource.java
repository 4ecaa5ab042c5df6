// Stand-in for SoLoader internals (UnpackingSoSource); compile-only.
package com.facebook.soloader;

public abstract class UnpackingSoSource extends e_2 {
}
