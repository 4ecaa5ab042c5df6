// Stand-in for React Native's ReactFeatureFlags (config); compile-only.
package com.facebook.react.config;

public class ReactFeatureFlags {
    public static boolean dispatchPointerEvents = false;
}
