// Stand-in for Nitro's Promise (core): settled once; `parallel` runs its block on a worker thread.
package com.jalderix.nitro.core

import java.util.concurrent.Executors

class Promise<T> {
    private var settled = false
    private var value: T? = null
    private var error: Throwable? = null
    private val onResolved = ArrayList<(T) -> Unit>()
    private val onRejected = ArrayList<(Throwable) -> Unit>()

    @Synchronized
    fun resolve(result: T) {
        if (settled) return
        settled = true
        value = result
        onResolved.forEach { it(result) }
    }

    @Synchronized
    fun reject(throwable: Throwable) {
        if (settled) return
        settled = true
        error = throwable
        onRejected.forEach { it(throwable) }
    }

    @Synchronized
    fun then(listener: (T) -> Unit): Promise<T> {
        @Suppress("UNCHECKED_CAST")
        if (!settled) onResolved.add(listener) else if (error == null) listener(value as T)
        return this
    }

    @Synchronized
    fun catch(listener: (Throwable) -> Unit): Promise<T> {
        if (!settled) onRejected.add(listener) else error?.let(listener)
        return this
    }

    companion object {
        private val pool = Executors.newCachedThreadPool()

        @JvmStatic
        fun <T> parallel(run: () -> T): Promise<T> {
            val promise = Promise<T>()
            pool.execute {
                try {
                    promise.resolve(run())
                } catch (e: Throwable) {
                    promise.reject(e)
                }
            }
            return promise
        }
    }
}
