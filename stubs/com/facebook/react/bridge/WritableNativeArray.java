// Stand-in for React Native's WritableNativeArray (bridge): plain Java here, no JNI.
package com.facebook.react.bridge;

public class WritableNativeArray extends JavaOnlyArray {}
