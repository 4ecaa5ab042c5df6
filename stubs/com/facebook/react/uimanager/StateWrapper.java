// Stand-in for React Native's StateWrapper (uimanager); compile-only.
package com.facebook.react.uimanager;

public interface StateWrapper {}
