// Stand-in for Fresco's DrawableWithCaches (drawable.base).
package com.facebook.drawable.base;

public interface DrawableWithCaches {
  void dropCaches();
}
