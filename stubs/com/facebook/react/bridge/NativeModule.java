// Stand-in for React Native's NativeModule (bridge).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    default void initialize() {}

    default boolean canOverrideExistingModule() {
        return false;
    }

    default void invalidate() {}
}
