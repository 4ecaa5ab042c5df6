// Stand-in for React Native's ReadableType (bridge).
package com.facebook.react.bridge;

public enum ReadableType { Null, Boolean, Number, String, Map, Array }
