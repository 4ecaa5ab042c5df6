// Stand-in for react-native-screens internals (NativeProxy); compile-only.
package com.swmansion.rnscreens;

public class NativeProxy {
    public static java.util.concurrent.ConcurrentHashMap a;
}
