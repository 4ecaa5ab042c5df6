package app.media

import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Appends the callback to the pending list for a URL. When no list exists yet,
 * a new one is started and the flag is set so the caller begins the download.
 */
class CallbackAccumulator(
    val flag: Ref.BooleanRef,
    val callback: (File?) -> Unit,
) : Function2<String, MutableList<(File?) -> Unit>?, MutableList<(File?) -> Unit>?> {
    /**
     * Runs inside ConcurrentHashMap.compute, so only the first caller for a URL sees null and
     * raises the flag.
     */
    override fun invoke(s: String, list: MutableList<(File?) -> Unit>?): MutableList<(File?) -> Unit>? {
        if (list == null) {
            flag.element = true
            return mutableListOf(callback)
        }
        list.add(callback)
        return list
    }
}
