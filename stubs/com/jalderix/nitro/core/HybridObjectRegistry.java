// Stand-in for Nitro's HybridObjectRegistry: hybrid objects are made by name from registered constructors.
package com.jalderix.nitro.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.jvm.functions.Function0;

public final class HybridObjectRegistry {
    private static final Map<String, Function0<? extends HybridObject>> constructors = new ConcurrentHashMap<>();

    private HybridObjectRegistry() {}

    public static void registerHybridObjectConstructor(String name, Function0<? extends HybridObject> constructor) {
        constructors.put(name, constructor);
    }

    public static HybridObject createHybridObject(String name) {
        Function0<? extends HybridObject> constructor = constructors.get(name);
        if (constructor == null) throw new IllegalArgumentException("No HybridObject registered as " + name);
        return constructor.invoke();
    }
}
