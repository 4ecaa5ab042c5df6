/*
 * Static helpers callable from Java: a no-op load hook and a one-entry map builder.
 */
package app.runtime

import com.facebook.react.common.MapBuilder

/** New-architecture defaults: the native defaults library and the constant maps. */
object ReactMaps {
    /** The defaults library is native; on the JVM there is nothing to load. */
    @JvmStatic
    fun ensureLoaded() {
    }

    /**
     * Returns MapBuilder's single-entry map.
     */
    @JvmStatic
    fun <K, V> of(key: K, value: V): Map<K, V> = MapBuilder.of(key, value)
}
