// Stand-in for React Native's RootView interface (uimanager); compile-only.
package com.facebook.react.uimanager;

public interface RootView {
}
