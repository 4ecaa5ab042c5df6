/*
 * Lazily starts one named HandlerThread per index and hands out its looper; shared is the
 * process-wide pool.
 */
package app.threading

import android.os.HandlerThread
import android.os.Looper

/** A pool of looper threads; each thread starts the first time its looper is asked for. */
class LooperPools {
    private val threads = HashMap<Int, HandlerThread>()

    /**
     * Synchronized, so one index never gets two threads; HandlerThread.getLooper waits until the
     * new thread has prepared its looper.
     */
    @Synchronized
    fun looperAt(index: Int): Looper =
        threads.getOrPut(index) { HandlerThread("looper-$index").apply { start() } }.looper

    companion object {
        @JvmField val shared = LooperPools()
    }
}
