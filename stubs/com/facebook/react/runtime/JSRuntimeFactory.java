// Stand-in for React Native's JSRuntimeFactory (runtime); no JS engine runs here.
package com.facebook.react.runtime;

public abstract class JSRuntimeFactory {}
