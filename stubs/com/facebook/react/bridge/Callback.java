// Stand-in for React Native's Callback (bridge).
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
