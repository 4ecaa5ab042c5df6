// Stand-in for React Native's JavaScriptModule (bridge): JS-side interfaces native code calls into.
package com.facebook.react.bridge;

public interface JavaScriptModule {}
