/*
 * Holds one volatile count that defaults to one, so every thread sees the value once it is set.
 */
package app.looper

/** Size of the shared looper pool; set by MainApplication before the loopers are used. */
object LooperPool {
    @Volatile var threadCount = 1
}
