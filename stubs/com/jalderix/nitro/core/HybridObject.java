// Stand-in for Nitro's HybridObject (core): the base of Kotlin hybrid objects; keeps the native handle.
package com.jalderix.nitro.core;

import com.facebook.jni.HybridData;

public abstract class HybridObject {
    private HybridData hybridData;

    public void updateNative(HybridData hybridData) {
        this.hybridData = hybridData;
    }
}
