// Stand-in for React Native's ReadableArrayBuilder (bridge) (ReadableArrayBuilder); compile-only.
package com.facebook.react.bridge;

public class ReadableArrayBuilder {
}
