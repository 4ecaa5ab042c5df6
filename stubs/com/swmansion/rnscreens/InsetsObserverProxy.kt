// Stand-in for react-native-screens (InsetsObserverProxy, npm-only library), with the members the package uses.
package com.swmansion.rnscreens

import com.facebook.react.bridge.LifecycleEventListener

object InsetsObserverProxy : LifecycleEventListener {
    /** Whether the proxy is registered on a context. */
    @JvmField var isObservingContextLifetime: Boolean = false

    override fun onHostResume() {}
    override fun onHostPause() {}
    override fun onHostDestroy() {}
}
