/*
 * Bundles fourteen unrelated one-argument callbacks into a single Function1 class. The constructor
 * stores a receiver and an index, and invoke casts the receiver and the argument to whatever that
 * index expects before running its branch. No state is shared between branches. Because index is
 * fixed at construction, an instance always runs the same branch, so a wrong pairing of receiver
 * and index fails with a ClassCastException on the first call. Some branches fill WritableMap or
 * WritableArray values through Arguments; others drive React host lifecycle, trim heartbeat
 * preferences, or hand off to static helpers.
 */
package app.dispatch

import android.app.Activity
import android.view.View
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import com.brentvatne.common.api.TimedMetadata
import com.brentvatne.react.VideoManagerModule
import com.facebook.react.animated.NativeAnimatedModule
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArrayBuilder
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.LifecycleState
import com.facebook.react.runtime.ReactHostImpl
import com.google.firebase.heartbeatinfo.HeartBeatInfoStorage
import java.util.Collections
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * index 0 to 12 picks a named branch; any other value, including negatives, falls to the HashSet
 * branch at the end.
 */
class BranchedInvoker(val receiver: Any?, val index: Int) :
    Function1<Any?, Any?> {
    /**
     * Pins the index to 7, which casts the receiver to Ya.c_2.
     */
    constructor(receiver: Ya.c_2, other: Ya.b_2) : this(receiver, 7)

    /**
     * Most branches return Unit. Branch 1 returns a Float, 3 and the final branch return whatever
     * their helper returns, 11 returns null and 12 returns a String.
     */
    override fun invoke(p1: Any?): Any? {
        return when (index) {
            0 -> {
                val observer = receiver as C9.w0_2
                val argument = p1 as C9.d_2
                C9.w0_2.v(observer, argument)
                Unit
            }

            1 -> {
                val header = receiver as D9.i
                val number = p1 as Number
                // Yields header.a.height converted to Float.
                header.a.height.toFloat()
            }

            // Turns a list of TimedMetadata into an array of {identifier, value} maps stored under
            // "metadata". For example, two entries give an array of two maps. An empty list still
            // stores an empty array.
            2 -> {
                val entries = receiver as ArrayList<*>
                val writableMap = p1 as WritableMap
                val array: WritableArray = Arguments.createArray()
                for (tag in entries) {
                    // An element of another type throws here, before putArray runs, so the map is
                    // left without "metadata".
                    val entry: TimedMetadata = tag as TimedMetadata
                    val obj: WritableMap = Arguments.createMap()
                    obj.putString("identifier", entry.identifier)
                    obj.putString("value", entry.value)
                    array.pushMap(obj)
                }
                writableMap.putArray("metadata", array)
                Unit
            }

            3 -> {
                val flag = receiver as Boolean?
                val u2 = p1 as S2.u_2
                VideoManagerModule.a(flag, u2)
            }

            4 -> {
                val context = receiver as W8.f_2
                val offset = p1 as Int
                val params: WritableMap = Arguments.createMap()
                params.putInt("appliedOffset", offset)
                context.b("softInputAppliedOffsetChanged", params)
                Unit
            }

            5 -> {
                val bubbling = receiver as W8.h_2
                val value = p1 as Int
                W8.h_2.v(bubbling, value)
                Unit
            }

            6 -> {
                val store = receiver as Y.O_2
                val throwable = p1 as Throwable?
                if (throwable != null) {
                    store.h.L(Y.Z(throwable))
                }
                // Only close the connection if it was ever created.
                if (store.j.isInitialized()) {
                    val connection: Y.W_2 = store.j.value as Y.W_2
                    connection.close()
                }
                Unit
            }

            7 -> {
                val animation = receiver as Ya.c_2
                val throwable2 = p1 as Throwable?
                animation.e(null)
                Unit
            }

            // If task.f() is true, the work is re-posted to the executor second.e. Otherwise the
            // task's result drives the lifecycle update and the listener dispatch below.
            8 -> {
                val second = receiver as ReactHostImpl
                val activityRef: AtomicReference<*> = second.l
                val task = p1 as j5.g_2
                val atomicInteger: AtomicInteger = ReactHostImpl.v
                if (task.f()) {
                    second.e.execute(e9.f_2(11, second, task))
                } else {
                    // A null result ends the callback with IllegalStateException, before any
                    // lifecycle change or listener runs.
                    val result = task.d() ?: throw IllegalStateException("Required value was null.")
                    val instanceResult = result as i5.t_2
                    val reactContext: ReactContext = instanceResult.b
                    val shouldResume = instanceResult.c
                    val stateManager = second.o
                    val lifecycleState = stateManager.c as LifecycleState?
                    val logger = stateManager.b as I9.a_2
                    val resumed = LifecycleState.RESUMED
                    // With shouldResume true and a state of, say, BEFORE_RESUME, the host resumes
                    // and the state becomes RESUMED. With shouldResume false and a state other
                    // than RESUMED, neither branch calls onHostResume.
                    if (shouldResume && lifecycleState !== resumed) {
                        // Move to RESUMED only if not already there.
                        val activity = activityRef.get() as Activity?
                        if (stateManager.c !== resumed) {
                            logger.b("ReactContext.onHostResume()", null)
                            reactContext.onHostResume(activity)
                            stateManager.c = resumed
                        }
                    } else {
                        val activity = activityRef.get() as Activity?
                        if (stateManager.c === resumed) {
                            logger.b("ReactContext.onHostResume()", null)
                            reactContext.onHostResume(activity)
                        }
                    }
                    second.n.b("getOrCreateReactInstanceTask()", "Executing ReactInstanceEventListeners")
                    // A CopyOnWriteArrayList iterator walks a snapshot, so removals made inside
                    // the loop do not disturb it, even when they target this list.
                    for (item in second.q as CopyOnWriteArrayList<*>) {
                        val listener = item as r4.d_2
                        listener.a.d(reactContext, listener.b)
                        listener.c.q.remove(listener)
                    }
                }
                Unit
            }

            9 -> {
                var context2 = receiver as U8.o_2
                val number4 = p1 as Float
                val value = O2.a_2.C(number4)
                context2.e(value)
                Unit
            }

            10 -> {
                val owner = receiver as n9.c_2
                val text = p1 as String
                // owner.b() runs before the view is read from owner.b.
                owner.b()
                val uiContext: com.facebook.react.uimanager.ThemedReactContext = owner.c
                val view: View = owner.b
                k9.b_2.a(uiContext, view.id, E9.f_2(text, owner.d, view.id, 5))
                Unit
            }

            11 -> {
                val storage = receiver as HeartBeatInfoStorage
                val preferences = p1 as MutablePreferences
                val countKey = HeartBeatInfoStorage.HEART_BEAT_COUNT_TAG
                var count = 0L
                val entryIterator = preferences.asMap().entries.iterator()
                // Values that are not sets, such as the Long stored under the count key, are left
                // untouched.
                while (true) {
                    if (!entryIterator.hasNext()) break
                    val entry = entryIterator.next()
                    val value = entry.value
                    if (value is Set<*>) {
                        val key = entry.key as Preferences.Key<*>
                        val set = value
                        // The stamp is recomputed for each set-valued entry, so a date boundary
                        // crossed during the loop can give later entries a different stamp.
                        val stamp = storage.getFormattedDate(System.currentTimeMillis())
                        // Keep only the current stamp in sets that contain it, drop the others.
                        if (set.contains(stamp)) {
                            val single = HashSet<Any>(1)
                            Objects.requireNonNull(stamp)
                            if (!single.add(stamp)) {
                                throw IllegalArgumentException("duplicate element: $stamp")
                            }
                            // The old set is replaced by a one-element unmodifiable set that holds
                            // only the stamp.
                            preferences.set(key, Collections.unmodifiableSet(single))
                            ++count
                        } else {
                            preferences.remove(key)
                        }
                    }
                }
                // Example: three set-valued entries, two of which hold the stamp, store 2 under
                // the count key. When none hold it, the count key is removed rather than
                // stored as 0.
                if (count == 0L) {
                    preferences.remove(countKey)
                } else {
                    preferences.set(countKey, count)
                }
                null
            }

            // Formats one collection element for a collection's string form. An element that is
            // the collection itself prints as a placeholder rather than recursing. A null element
            // prints "null".
            12 -> {
                val element = p1
                if (element === receiver) "(this Collection)" else element.toString()
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val tags = receiver as HashSet<Int>
                val builder = p1 as ReadableArrayBuilder
                NativeAnimatedModule.d(tags, builder)
            }
        }
    }
}
