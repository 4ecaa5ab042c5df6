/*
 * Keeps every MemoryTrimmable handed to it in one process-wide list, adding on register and
 * removing on unregister.
 */
package app.media

import com.facebook.common.memory.MemoryTrimmable
import com.facebook.common.memory.MemoryTrimmableRegistry
import java.util.concurrent.CopyOnWriteArrayList

/** The registry the image pipeline and its pools register with; onTrimMemory trims every entry. */
object MemoryTrimRegistry : MemoryTrimmableRegistry {
    @JvmField val trimmables = CopyOnWriteArrayList<MemoryTrimmable>()

    /**
     * There is no duplicate check: registering twice adds two entries, and one unregister removes
     * only the first.
     */
    override fun registerMemoryTrimmable(trimmable: MemoryTrimmable) {
        trimmables.add(trimmable)
    }

    override fun unregisterMemoryTrimmable(trimmable: MemoryTrimmable) {
        trimmables.remove(trimmable)
    }
}
