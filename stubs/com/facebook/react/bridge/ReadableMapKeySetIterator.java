// Stand-in for React Native's ReadableMapKeySetIterator (bridge).
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
