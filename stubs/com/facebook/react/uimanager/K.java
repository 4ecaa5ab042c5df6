// Stand-in for React Native's root view interface (uimanager) under its shortened name (K); compile-only.
package com.facebook.react.uimanager;

public interface K {
}
