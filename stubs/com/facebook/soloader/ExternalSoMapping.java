// Stand-in for SoLoader's ExternalSoMapping; compile-only.
package com.facebook.soloader;

public interface ExternalSoMapping {}
