// Stand-in for React Native's ReactNativeFeatureFlagsCxxInterop (internal.featureflags): keeps the
// provider the app overrides the flags with.
package com.facebook.react.internal.featureflags;

public final class ReactNativeFeatureFlagsCxxInterop {
    /** The last provider passed to override. */
    public static volatile Object provider;

    private ReactNativeFeatureFlagsCxxInterop() {}

    public static void override(Object provider) {
        ReactNativeFeatureFlagsCxxInterop.provider = provider;
    }
}
