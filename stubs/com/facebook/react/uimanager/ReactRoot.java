// Stand-in for React Native's ReactRoot interface (uimanager); compile-only.
package com.facebook.react.uimanager;

public interface ReactRoot {
}
