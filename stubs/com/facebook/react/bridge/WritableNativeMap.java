// Stand-in for React Native's WritableNativeMap (bridge): plain Java here, no JNI.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {}
