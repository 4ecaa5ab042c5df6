// Stand-in for React Native's ThemedReactContext under its shortened name; compile-only.
package com.facebook.react.uimanager;

public class P_2 {}
