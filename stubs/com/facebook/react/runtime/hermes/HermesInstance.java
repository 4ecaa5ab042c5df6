// Stand-in for React Native's HermesInstance (runtime.hermes); Hermes cannot run on the JVM.
package com.facebook.react.runtime.hermes;

import com.facebook.react.runtime.JSRuntimeFactory;

public class HermesInstance extends JSRuntimeFactory {
    /**
     * The flag is ignored, whereas React Native's HermesInstance creates a native Hermes runtime.
     */
    public HermesInstance(boolean allocInOldGenBeforeTTI) {}
}
