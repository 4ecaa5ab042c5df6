// Stand-in for Fresco's Objects helper (common.internal).
package com.facebook.common.internal;

public final class Objects {
  private Objects() {}

  public static boolean equal(Object a, Object b) {
    return a == b || (a != null && a.equals(b));
  }
}
