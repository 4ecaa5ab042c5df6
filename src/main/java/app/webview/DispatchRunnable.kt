/*
 * Runs one of many small deferred tasks inside a single Runnable, so each task needs only a kind
 * number and two arguments instead of its own class. The kind selects a branch in run(), and that
 * branch casts payload and data to the types it expects. Several branches finish futures or task
 * sources owned by other objects, and they respect the cancellation state those objects already
 * hold. Other branches forward to React Native modules, WorkManager helpers, media views, keyboard
 * callbacks and the pending event queue. Nothing here is shared across runs; each instance runs
 * one task and keeps no state of its own.
 */
package app.webview

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Process
import android.os.StrictMode
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.asynctasks.BackgroundTask
import app.asynctasks.CompletionContinuation
import app.audio.AudioManagerHolder
import app.completion.FutureCompleter
import app.concurrent.BaseFuture
import app.constraintlisteners.ConstraintStateListener
import app.constraints.ConstraintStateTracker
import app.dispatch.ResultDispatcher
import app.eventqueue.PendingEventQueue
import app.eventqueue.QueuedEvent
import app.executors.PriorityThreadFactory
import app.executors.TaskFuture
import app.futures.ObservableFuture
import app.incall.ProximityManager
import app.keyboard.KeyboardAnimationCallback
import app.keyboardevents.KeyboardTransitionEvent
import app.media.VideoSurfaceView
import app.media.MediaCache
import app.reactevents.ReactEvents
import app.results.DeliveryResult
import app.serial.SerialExecutor
import app.state.StateTransform
import app.statusbar.StatusBarController
import app.tasks.CallbackWrapper
import app.tasks.HandlerHolder
import app.tasks.ReadySignal
import app.tasksources.TaskSource
import app.work.StartToken
import app.work.WorkExecutionListener
import app.work.WorkProcessor
import app.work.WorkRunner
import app.workfutures.CancelledState
import app.workfutures.ResultFuture
import app.workmodel.WorkId
import app.workmodel.WorkLauncher
import app.workresults.RetryResult
import app.workstart.WorkStarter
import app.worktimeout.WorkTimeLimiter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.material.datepicker.d_2
import com.reactnativegooglesignin.RNGoogleSigninModule
import com.brateren.zulalive.RoomKeepAliveModule
import com.brateren.zulalive.music.MusicStreamModule
import com.zxcpoiu.incallmanager.InCallManagerModule
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import kotlin.jvm.functions.Function1
import org.libpag.PAGFile

/**
 * Runs one of several small deferred tasks; [kind] selects the task and
 * [payload] and [data] are its two arguments.
 */
class DispatchRunnable(val kind: Int, val payload: Any, val data: Any) : Runnable {

    /**
     * Uses kind 22 and swaps the argument order: the listener becomes payload and the path becomes
     * data, which is the layout branch 22 reads.
     */
    constructor(path: String, listener: PAGFile.LoadListener) : this(22, listener, path)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Every cast is unchecked against the kind, so a kind paired with arguments of the wrong
        // type throws ClassCastException at the first cast of its branch.
        when (kind) {
            0 -> {
                val bridge = payload as WebViewBridge
                val message = data as String
                val webView = bridge.webView
                // Passes the WebView's current URL along with the message, so the handler sees the
                // page that was loaded when the task ran, not when it was queued.
                webView.onMessage(message, webView.url)
            }
            1 -> {
                val factory = payload as PriorityThreadFactory
                val r = data as Runnable
                // The priority and StrictMode policy apply to the thread executing run(), so this
                // wrapper must run on the thread it is meant to configure, before the wrapped
                // runnable.
                Process.setThreadPriority(factory.priority)
                factory.threadPolicy?.let(StrictMode::setThreadPolicy)
                r.run()
            }
            2 -> {
                val callable = payload as Callable<*>
                val completer = data as FutureCompleter
                try {
                    val call = callable.call()
                    val future = completer.future as TaskFuture
                    // A null result is stored as NULL_VALUE so that it stays distinguishable from
                    // the unset null the CAS expects. The CAS fails if the future already holds a
                    // value, for example after cancellation, and then listeners are not completed
                    // a second time.
                    if (BaseFuture.ATOMIC_HELPER.casValue(future, null, call ?: BaseFuture.NULL_VALUE)) {
                        BaseFuture.complete(future)
                    }
                } catch (th: Exception) {
                    completer.setException(th)
                }
            }
            3 -> {
                val processor = payload as WorkProcessor
                val id = data as WorkId
                // Every execution listener is told the work ran with false, while the processor's
                // lock is held so the loop is serialized with other code that holds that lock.
                synchronized(processor.lock) {
                    for (listener in processor.executionListeners) {
                        (listener as WorkExecutionListener).onExecuted(id, false)
                    }
                }
            }
            4 -> {
                val runner = payload as WorkRunner
                val callable = data as Future<*>
                // If the runner's own future was cancelled, the given future is cancelled too,
                // with interruption allowed.
                if (runner.future.value is CancelledState) {
                    callable.cancel(true)
                }
            }
            5 -> {
                RNGoogleSigninModule.a(payload as RNGoogleSigninModule, data as Activity)
            }
            6 -> {
                val executor = payload as SerialExecutor
                val r = data as Runnable
                try {
                    r.run()
                } finally {
                    // Placed in finally so the serial queue advances to its next task even when
                    // the current one throws; without it, one failing task would stall every later
                    // task.
                    executor.scheduleNext()
                }
            }
            7 -> {
                val limiter = payload as WorkTimeLimiter
                val token = data as StartToken
                (limiter.launcher as WorkLauncher).stopWork(token, 3)
            }
            8 -> {
                val videoView = payload as VideoSurfaceView
                val path = data as String
                // Runs as a timeout check: a view that prepared in time is left alone. Otherwise
                // the player is released and completion is emitted, so listeners waiting for the
                // video end are not left hanging.
                if (!videoView.prepared) {
                    Log.w("AlphaVideoView", "prepareAsync timed out after 10s: $path")
                    videoView.releasePlayer()
                    videoView.emitVideoComplete()
                }
            }
            9 -> {
                val context = payload as Context
                val url = data as String
                var file: File? = null
                try {
                    // On failure, file stays null and is still handed to the callbacks below, so
                    // they see a failure as null rather than getting no call at all.
                    file = MediaCache.download(context, url)
                } catch (e: Exception) {
                    Log.w("MediaDiskCache", "download failed for $url: $e")
                }
                // Removing the list, not just reading it, clears the in-flight entry for this URL,
                // so a later request starts a new download instead of joining this one.
                val callbacks = MediaCache.inFlight.remove(url) as List<Function1<File?, Unit>>?
                (callbacks ?: emptyList()).forEach { callback: Function1<File?, Unit> ->
                    try {
                        // Each waiter gets the same File, or null, in the order the list holds.
                        callback.invoke(file)
                    } catch (e: Exception) {
                        // a failing callback must not keep the others from running
                    }
                }
            }
            10 -> {
                RoomKeepAliveModule.startKeepAlive(payload as RoomKeepAliveModule, data as Promise)
            }
            11 -> {
                val self = payload as ReactHostImpl
                val task = data as BackgroundTask<*>
                // A task routed here is expected to carry an error; a null error throws instead of
                // being passed on.
                val throwable: Exception = task.getError() ?:
                    throw IllegalStateException("Required value was null.")
                self.e(throwable)
            }
            12 -> {
                val callable = payload as Callable<*>
                val source = data as TaskSource
                val continuation = CompletionContinuation(source, 0)
                try {
                    // The callable yields a task. If it has already completed, the continuation
                    // runs now on this thread; otherwise it is appended and runs when the task
                    // completes.
                    val task = callable.call() as BackgroundTask<Any?>
                    synchronized(task.lock) {
                        val completed = synchronized(task.lock) { task.completed }
                        if (completed) {
                            continuation.then(task)
                        } else {
                            task.continuations.add(continuation)
                        }
                    }
                } catch (e2: CancellationException) {
                    // Cancellation in the callable maps to a cancelled source, and any other
                    // exception to an error source, so the source always ends in some state when
                    // the callable throws.
                    source.setCancelled()
                } catch (th: Exception) {
                    source.setError(th)
                }
            }
            13 -> {
                MusicStreamModule.runGetAudioFiles(payload as MusicStreamModule, data as Promise)
            }
            14 -> {
                val self = payload as InCallManagerModule
                InCallManagerModule.a(data as ReactApplicationContext, self)
            }
            15 -> {
                val manager = payload as ProximityManager
                val inCallManagerModule = data as InCallManagerModule
                val sensor = manager.sensor
                // The sensor is re-checked first, so the module receives a fresh near/far reading
                // rather than a stale one.
                sensor.checker.check()
                inCallManagerModule.onProximitySensorChangedState(sensor.isNear)
            }
            16 -> {
                val listeners = payload as List<*>
                val tracker = data as ConstraintStateTracker
                // Each listener gets tracker.state, read once per listener, in list order.
                for (listener in listeners) {
                    (listener as ConstraintStateListener).onConstraintChanged(tracker.state)
                }
            }
            17 -> {
                (payload as EditText).removeTextChangedListener(data as TextWatcher)
            }
            18 -> {
                val callback = payload as KeyboardAnimationCallback
                val animation = data as WindowInsetsAnimationCompat
                val height = callback.getKeyboardHeight()
                val view: View = callback.view
                val themedReactContext: ThemedReactContext = callback.reactContext
                // Visibility and height are stored before the branch, so both paths leave the
                // callback holding the final keyboard state.
                callback.isKeyboardVisible = callback.isKeyboardShown()
                callback.keyboardHeight = height
                val animationsToSkip = callback.animationsToSkip
                // An animation in the skip set only has its duration reset and is removed, so it
                // is skipped once and emits no events.
                if (animationsToSkip.contains(animation)) {
                    callback.duration = 0
                    animationsToSkip.remove(animation)
                } else {
                    // The event name follows the stored visibility: a visible keyboard sends
                    // "KeyboardController::keyboardDidShow", otherwise "...keyboardDidHide".
                    ReactEvents.sendEvent(themedReactContext, "KeyboardController::" + (if (callback.isKeyboardVisible) "keyboardDidShow" else "keyboardDidHide"), callback.getEventParams(height))
                    ReactEvents.dispatchEvent(themedReactContext, view.id, KeyboardTransitionEvent(callback.surfaceId, view.id, KeyboardTransitionEvent.END_EVENT, height, if (callback.isKeyboardVisible) 1.0 else 0.0, callback.duration, callback.target))
                    callback.duration = 0
                    val tags = intArrayOf(view.id)
                    val array: WritableArray = Arguments.createArray()
                    array.pushInt(tags[0])
                    val map: WritableMap = Arguments.createMap()
                    map.putArray("tags", array)
                    // Sends a map whose "tags" array holds just this view's id.
                    ReactEvents.sendEvent(themedReactContext, "onUserDrivenAnimationEnded", map)
                }
            }
            // Both queue branches store their value before flush(), so the flush runs with the new
            // enabled flag or context in place.
            19 -> {
                (payload as PendingEventQueue).enabled = data as Boolean
                (payload as PendingEventQueue).flush()
            }
            20 -> {
                (payload as PendingEventQueue).reactContext = data as ReactContext
                (payload as PendingEventQueue).flush()
            }
            21 -> {
                val queue = payload as PendingEventQueue
                val event = data as QueuedEvent
                synchronized(queue.listeners) {
                    val key = event.key
                    // Because of short-circuiting, deliver() is only tried when some listener is
                    // registered for the key; an event with no listener, or one deliver() rejects,
                    // is kept in pendingEvents for a later flush.
                    if (!queue.listeners.containsKey(key) || !queue.deliver(event)) {
                        queue.pendingEvents.add(event)
                    }
                }
            }
            22 -> {
                val str = data as String
                PAGFile.b(str, payload as PAGFile.LoadListener)
            }
            23 -> {
                val starter = payload as WorkStarter
                val future = data as ResultFuture<Any?>
                // A cancelled starter future cancels the result future; otherwise the result
                // future follows whatever startWork() returns.
                if (starter.future.value !is CancelledState) {
                    future.setFuture(starter.worker.startWork())
                } else {
                    future.cancel(true)
                }
            }
            24 -> {
                val controller = payload as StatusBarController
                val style = data as String
                val insetsController: WindowInsetsControllerCompat? = controller.getInsetsController()
                if (insetsController != null) {
                    // Only "dark-content" turns on light-status-bar appearance (dark icons). Any
                    // other string, including "light-content", turns it off. If there is no insets
                    // controller, nothing changes.
                    insetsController.setAppearanceLightStatusBars(style == "dark-content")
                }
            }
            25 -> {
                val worker = payload as ConstraintTrackingWorker
                val innerFuture = data as ObservableFuture<*>
                // Under the worker's lock, either a RetryResult is set or the inner future's
                // outcome is forwarded, never both.
                synchronized(worker.f) {
                    if (worker.g) {
                        worker.h.set(RetryResult())
                    } else {
                        worker.h.setFuture(innerFuture)
                    }
                }
            }
            26 -> {
                val dispatcher = payload as ResultDispatcher
                dispatcher.deliver(data as DeliveryResult)
            }
            27 -> {
                MessageQueueThreadImpl.a(payload as SimpleSettableFuture<Any?>, data as Callable<Any?>)
            }
            28 -> {
                val context = (payload as Context)
                val signal = (data as ReadySignal)
                // The lookup may yield null. The manager is
                // stored before signal.open(), so anything released by the signal sees the field
                // set.
                AudioManagerHolder.audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                signal.open()
            }
            else -> {
                // Every kind not matched above lands here, including any number above 28.
                val self = payload as d_2
                // The transformed value is written back before the callback is built, so the
                // callback and later readers see the same value.
                val apply = (data as StateTransform).apply(self.f)
                self.f = apply
                val callback = CallbackWrapper(self, apply, 1)
                val holder = (self.c as HandlerHolder)
                // Posting is skipped once the handler's looper thread has died, so the callback is
                // dropped rather than posted to a dead looper.
                if (holder.handler.looper.thread.isAlive) {
                    holder.post(callback)
                }
            }
        }
    }
}
