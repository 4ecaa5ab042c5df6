// Stand-in for React Native's DefaultComponentsRegistry (defaults); compile-only.
package com.facebook.react.defaults;

import com.facebook.react.fabric.ComponentFactory;

public final class DefaultComponentsRegistry {
    private DefaultComponentsRegistry() {}

    public static void register(ComponentFactory componentFactory) {}
}
