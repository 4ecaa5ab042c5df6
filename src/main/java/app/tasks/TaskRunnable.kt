/*
 * Runs one of many small, unrelated jobs chosen by an integer kind, so one Runnable class can
 * carry player events, surface sync, promise resolution, audio sample writing, work completion and
 * event scheduling. Each instance holds three untyped operands, target, value and extra, which are
 * fixed at construction. run casts them to the types its kind expects, so an operand of the wrong
 * type fails with ClassCastException. The secondary constructors fix the kind and map their
 * arguments onto the operands, and callback is read only by kind 24.
 */
package app.tasks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import app.backend.DecoratingBackend
import app.bridge.CallbackModule
import app.bridge.RejectCallback
import app.bridge.ResolveCallback
import app.callbacks.ScheduleCallback
import app.collect.FrozenList
import app.collect.ScheduledTask
import app.concurrent.ResultFuture
import app.dialog.DialogFragmentHelper
import app.drm.SessionErrorListener
import app.drm.SessionTarget
import app.emoji.EmojiLoadTask
import app.emojifont.FontMetadataLoader
import app.emojifont.LoadCallback
import app.emojifont.MetadataLoader
import app.events.EventStoreTask
import app.format.TimelinePeriod
import app.format.TrackFormat
import app.frame.PendingFrameTask
import app.host.ListenerHost
import app.images.ImageIndex
import app.images.ImageKey
import app.incall.CallManager
import app.logger.WorkLog
import app.logging.DebugLog
import app.media.AecRecorder
import app.media.AecSample
import app.messaging.IntentProcessor
import app.modules.ValueModule
import app.monitor.ContextMonitor
import app.playback.EventDispatcher2
import app.playback.FormatChangedEvent
import app.queue.RequestState
import app.results.IndexCollector
import app.runnables.SyncCallback
import app.shared.AudioFormatRelay
import app.shared.VideoFormatRelay
import app.source.Measurement
import app.sourceconfig.SourceConfig
import app.storage.EventStore
import app.surface.SurfaceSyncHolder
import app.surfacecompat.SurfaceControls
import app.syncgroup.SyncGroups
import app.transactions.Transactions
import app.transition.TransitionOperation
import app.transition.ViewAnimationEffect
import app.transport.EventScheduler
import app.transportdata.DeliveryContext
import app.transportdata.DeliveryEvent
import app.util.Platform
import app.util.Preconditions
import app.video.ExoVideoView
import app.video.PlayerConnector
import app.video.PlayerListener
import app.webview.DispatchRunnable
import app.work.JobListener
import app.work.JobProcessor
import app.work.JobWrapper
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.DelayProducer
import com.facebook.imagepipeline.producers.ProducerContext
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.modules.dialog.DialogModule
import com.google.android.gms.tasks.TaskCompletionSource
import com.brateren.zulalive.music.MusicStreamModule
import com.zxcpoiu.incallmanager.InCallManagerModule
import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref
import livekit.org.webrtc.EglRenderer
import livekit.org.webrtc.VideoFileRenderer
import livekit.org.webrtc.VideoFrame
import org.libpag.PAGFile
import org.libpag.PAGView

class TaskRunnable : Runnable {
    /**
     * Selects the branch that run takes; a value without its own branch reaches the final else
     * branch.
     */
    @JvmField
    val kind: Int

    /**
     * The types of these three operands depend on kind, and they are checked only when run casts
     * them.
     */
    @JvmField
    val target: Any?

    @JvmField
    val value: Any?

    @JvmField
    val extra: Any?

    /** Kind 24's schedule callback, told how scheduling ended. */
    @JvmField
    var callback: ScheduleCallback? = null

    constructor(target: Any?, value: Any?, extra: Any?, kind: Int) {
        this.target = target
        this.value = value
        this.extra = extra
        this.kind = kind
    }

    /**
     * Exactly one branch runs per call, and each branch ends by returning or throwing.
     */
    override fun run() {
        when (kind) {
            // Replaces the dispatcher's queue with a frozen copy of the task's snapshot. first and
            // reading change only when the snapshot is non-empty. In that case extra must be
            // non-null, or checkNotNull throws IllegalStateException. current is resolved only
            // while it is still null, but the timelines are refreshed from the player on every
            // run.
            0 -> {
                val queueSource = target as QueueUpdateSource
                val scheduledTask = value as ScheduledTask
                val measurement = extra as Measurement?
                val dispatcher = queueSource.eventDispatcher
                val blocks = scheduledTask.snapshot()
                val state = dispatcher.requestState
                val player = dispatcher.player
                state.queue = FrozenList.copyOf(blocks)
                if (blocks.isNotEmpty()) {
                    state.first = blocks[0] as Measurement?
                    state.reading = checkNotNull(measurement)
                }
                if (state.current == null) {
                    state.current = RequestState.resolveCurrent(
                        player,
                        state.queue as FrozenList<*>?,
                        state.first as Measurement?,
                        state.period as TimelinePeriod?,
                    )
                }
                state.updateTimelines((player as StreamPlayer).timeline())
                return
            }

            // Unpacks the pair into an Int and a Measurement and forwards both, with the
            // exception, to the host's dispatcher.
            1 -> {
                val errorSource = target as SessionErrorSource
                val entry = value as Pair<*, *>
                val exception = extra as Exception?
                val dispatcher = errorSource.host.dispatcher as EventDispatcher2
                dispatcher.onSessionError(entry.first as Int?, entry.second as Measurement?, exception)
                return
            }

            // Builds an event time and sends a FormatChangedEvent with id 1009 and a trailing 1.
            // Kind 10 is the video counterpart, which sends id 1017 with a trailing 0.
            2 -> {
                val relay = target as AudioFormatRelay
                val format = value as TrackFormat?
                val evaluation = extra as DecoderEvaluation?
                val viewHolder = relay.listener as ViewHolder
                val apiLevel = Platform.apiLevel
                val eventDispatcher = viewHolder.player.eventDispatcher
                val timelineParams = eventDispatcher.createEventTime()
                eventDispatcher.sendEvent(
                    timelineParams,
                    1009,
                    FormatChangedEvent(timelineParams, format, evaluation, 1),
                )
                return
            }

            3 -> {
                val sessionTarget = target as SessionTarget
                val listener = value as SessionErrorListener
                val exception = extra as Exception?
                listener.onSessionError(sessionTarget.windowIndex, sessionTarget.periodId, exception)
                return
            }

            // Does nothing if the view has no root surface control yet. The new sync group is
            // stored on the holder before the surface control is added, and checkState throws if
            // the add reports false. The pending task runs only after that, and the on-draw
            // transaction is applied last.
            4 -> {
                val holder = target as SurfaceSyncHolder
                val surfaceView = value as SurfaceView
                val pendingTask = extra as PendingFrameTask
                val surfaceControl = surfaceView.rootSurfaceControl ?: return
                val newGroup = SyncGroups.create()
                holder.syncGroup = newGroup
                Preconditions.checkState(newGroup.add(surfaceControl, SyncCallback(1)))
                pendingTask.run()
                SurfaceControls.applyOnDraw(surfaceControl, Transactions.create())
                return
            }

            5 -> {
                val host = target as ListenerHost
                val connector = value as PlayerConnector
                val listener = extra as PlayerListener?
                host.detach(connector)
                host.listeners.remove(listener)
                return
            }

            6 -> {
                val view = target as ExoVideoView
                val data = value as SourceConfig?
                val listenerData = extra as ExoVideoView
                // The player is initialized only when no source is loaded yet or when data is a
                // different object from the loaded one, compared by reference, so passing the same
                // SourceConfig again does nothing. An exception marks the view in extra as failed,
                // is logged and printed, and is reported with code 1001; it is not rethrown.
                try {
                    if (!view.sourceLoaded || data !== view.loadedSource) {
                        view.initializePlayer(data)
                    }
                } catch (exception: Exception) {
                    listenerData.playerFailed = true
                    DebugLog.error("ReactExoplayerView", "Failed to initialize Player! 1")
                    DebugLog.error("ReactExoplayerView", exception.toString())
                    exception.printStackTrace()
                    view.eventEmitter.errorReporter.report(exception.toString(), exception, "1001")
                }
                return
            }

            7 -> {
                // Kinds 7, 11, 16 and 19 to 22 only cast their three operands and pass them to a
                // static method of the target's class, so their behavior lies entirely there.
                DialogModule.a(target as DialogFragmentHelper, value as Bundle?, extra as Callback?)
                return
            }

            8 -> {
                val module = target as CallbackModule
                val name = value as String?
                val callbackId = extra as String?
                val pendingCallbacks = module.lock
                // The promise's resolve side is bound to the module and callbackId, and its reject
                // side to the module alone. It is resolved with name while holding the monitor of
                // module.lock, so it cannot interleave with other code that synchronizes on that
                // object.
                val promise = PromiseImpl(ResolveCallback(module, callbackId), RejectCallback(module))
                synchronized(pendingCallbacks) {
                    promise.resolve(name)
                }
                return
            }

            9 -> {
                val lock = target as ReentrantLock
                val ready = value as Ref.BooleanRef
                val condition = extra as Condition
                // The flag is set and one waiter is signalled while the lock is held, which
                // Condition.signal on a ReentrantLock requires. If the flag is already true,
                // nothing is signalled, so repeated runs signal at most once.
                lock.lock()
                try {
                    if (!ready.element) {
                        ready.element = true
                        condition.signal()
                    }
                } finally {
                    lock.unlock()
                }
                return
            }

            10 -> {
                val relay = target as VideoFormatRelay
                val state = value as TrackFormat?
                val evaluation = extra as DecoderEvaluation?
                val viewHolder = relay.listener as ViewHolder
                val apiLevel = Platform.apiLevel
                val streamViewer = viewHolder.player
                // lastFormat is written before the event is sent, so code reached through
                // sendEvent that reads it sees the new format.
                streamViewer.lastFormat = state
                val eventDispatcher = streamViewer.eventDispatcher
                val timelineParams = eventDispatcher.createEventTime()
                eventDispatcher.sendEvent(
                    timelineParams,
                    1017,
                    FormatChangedEvent(timelineParams, state, evaluation, 0),
                )
                return
            }

            11 -> {
                DelayProducer.a(target as DelayProducer, value as Consumer<*>, extra as ProducerContext)
                return
            }

            12 -> throw NullPointerException()
            13 -> {
                val loadTask = target as EmojiLoadTask
                val callback = value as com.bumptech.glide.d_2
                val executor = extra as ThreadPoolExecutor
                try {
                    // If c_2.f returns null, the branch throws a RuntimeException with the message
                    // below. The executor is stored on the loader under the loader's lock before
                    // load starts. load receives a LoadCallback that wraps the same callback and
                    // executor.
                    val instance = com.bumptech.glide.c_2.f(loadTask.context as Context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = instance.metadataLoader as FontMetadataLoader
                    synchronized(loader.lock) {
                        loader.executor = executor
                    }
                    (instance.metadataLoader as MetadataLoader).load(LoadCallback(callback, executor))
                } catch (throwable: Throwable) {
                    // Any Throwable, including the missing provider, goes to callback.s, and the
                    // executor is shut down; nothing is rethrown from this branch.
                    callback.s(throwable)
                    executor.shutdown()
                }
                return
            }

            14 -> {
                val processor = target as JobProcessor
                val future: Future<*> = value as ResultFuture<*>
                val workSpec = extra as JobWrapper
                var result = true
                try {
                    // future.get blocks this thread until the job has finished.
                    result = future.get() as Boolean
                } catch (exception: InterruptedException) {
                    // An interrupted or failed run keeps the default reschedule value.
                } catch (exception: ExecutionException) {
                }
                // The wrapper is removed only if the one registered under the work id is this very
                // instance, compared by reference, so a newer wrapper for the same id stays. The
                // debug line and every listener callback run while processor.lock is held. Each
                // listener receives the generational id and the result.
                synchronized(processor.lock) {
                    val workGenerationalId = com.bumptech.glide.d_2.l(workSpec.spec)
                    val workId = workGenerationalId.workId
                    val currentSpec = processor.getWrapper(workId)
                    if (currentSpec === workSpec) {
                        processor.removeWrapper(workId)
                    }
                    WorkLog.get().debug(
                        JobProcessor.TAG,
                        JobProcessor::class.java.simpleName + " " + workId + " executed; reschedule = " + result,
                    )
                    for (listener in processor.listeners) {
                        (listener as JobListener).onExecuted(workGenerationalId, result)
                    }
                    return
                }
            }

            15 -> {
                // Drains AecRecorder.sampleQueue on the calling thread, blocking in take. Mode 0
                // goes to rawFile, 1 to aecFile and any other non-negative mode to rawfarFile.
                // Each big-endian record is an 8-byte timestamp, a 4-byte rate, a 4-byte count and
                // then 2 bytes per sample, so 160 samples make 8 + 4 + 4 + 320 = 336 bytes.
                val rawFile = target as File
                val aecFile = value as File
                val rawfarFile = extra as File
                var rawfarOut: DataOutputStream? = null
                try {
                    // use closes the first two outputs on every exit. The third is opened outside
                    // use, so it is closed by hand both after the loop and in the catch.
                    DataOutputStream(BufferedOutputStream(FileOutputStream(rawFile), 65536)).use { rawOut ->
                        DataOutputStream(BufferedOutputStream(FileOutputStream(aecFile), 65536)).use { aecOut ->
                            while (true) {
                                val item = AecRecorder.sampleQueue.take() as AecSample
                                val sampleMode = item.mode
                                // A negative mode ends the recording.
                                if (sampleMode < 0) {
                                    break
                                }
                                val out = when (sampleMode) {
                                    0 -> rawOut
                                    1 -> aecOut
                                    else -> {
                                        // The third file is only created once a sample for it arrives.
                                        val existing = rawfarOut
                                        if (existing == null) {
                                            val opened = DataOutputStream(BufferedOutputStream(FileOutputStream(rawfarFile), 65536))
                                            rawfarOut = opened
                                            opened
                                        } else {
                                            existing
                                        }
                                    }
                                }
                                out.writeLong(item.timestampNanos)
                                out.writeInt(item.sampleRate)
                                out.writeInt(item.samples.size)
                                for (sample in item.samples) {
                                    out.writeShort(sample.toInt())
                                }
                            }
                        }
                    }
                    rawfarOut?.close()
                    Log.i("AppAecRec", "files closed")
                } catch (exception: Throwable) {
                    // Any failure, such as an interrupted take or a write error, stops the writer,
                    // quietly closes the third file and clears AecRecorder.recording.
                    try {
                        rawfarOut?.close()
                    } catch (ignored: Throwable) {
                    }
                    AecRecorder.recording = false
                    Log.e("AppAecRec", "writer failed: $exception")
                }
                return
            }

            16 -> {
                MusicStreamModule.runGetDuration(
                    target as MusicStreamModule,
                    value as String,
                    extra as Promise,
                )
                return
            }

            17 -> {
                val callManager = target as CallManager
                val context = value as Context
                val provider = extra as InCallManagerModule
                // The call manager's monitor field is overwritten with a new ContextMonitor over
                // the context. Its receiver is a kind 15 DispatchRunnable that holds the call
                // manager and the provider module.
                val receiver = DispatchRunnable(15, callManager, provider)
                callManager.monitor = ContextMonitor(context, receiver)
                return
            }

            18 -> {
                val container = target as ViewGroup
                val view = value as View?
                val staleTransition = extra as ViewAnimationEffect
                // The view's transition in the container is ended first; only then is the effect
                // reported as complete to its operation.
                container.endViewTransition(view)
                (staleTransition.animationInfo.operation as TransitionOperation).completeEffect(staleTransition)
                return
            }

            19 -> {
                EglRenderer.f(
                    target as EglRenderer,
                    value as CountDownLatch,
                    extra as EglRenderer.FrameListener,
                )
                return
            }

            20 -> {
                EglRenderer.b(
                    target as EglRenderer,
                    value as CountDownLatch,
                    extra as EglRenderer.RenderListener,
                )
                return
            }

            21 -> {
                VideoFileRenderer.c(
                    target as VideoFileRenderer,
                    value as VideoFrame.I420Buffer,
                    extra as VideoFrame,
                )
                return
            }

            22 -> {
                PAGView.a(
                    target as PAGView,
                    value as String,
                    extra as PAGFile.LoadListener,
                )
                return
            }

            23 -> {
                val index = target as ImageIndex
                val image = value as ImageKey?
                val bitmapData = extra as IndexCollector
                // Whatever indexOf returns for image is appended to the collector's indices, in
                // the order the tasks run.
                val image2 = index.indexOf(image)
                bitmapData.indices.add(image2)
                return
            }

            24 -> {
                val scheduler = target as EventScheduler
                val event = value as DeliveryContext
                val transportName = event.backendName
                val listenerData = extra as DeliveryEvent?
                val logger = EventScheduler.LOGGER
                try {
                    // Looks up the backend by the context's backend name, decorates the event data
                    // with it and enqueues a kind 4 EventStoreTask on the work queue. Success
                    // reports null to the callback. When no callback is set, outcomes are only
                    // logged or pass silently.
                    val backend = scheduler.backends.find(transportName)
                    // An unregistered backend name is logged and reported to the callback, and the
                    // event goes no further.
                    if (backend == null) {
                        val message = "Transport backend '$transportName' is not registered"
                        logger.warning(message)
                        callback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        val eventInternal = (backend as DecoratingBackend).decorate(listenerData)
                        (scheduler.workQueue as EventStore).execute(
                            EventStoreTask(scheduler, event, eventInternal, 4),
                        )
                        callback?.onSchedule(null)
                    }
                } catch (exception: Exception) {
                    // Failures in lookup, decoration or enqueueing are logged and reported to the
                    // callback, not rethrown.
                    logger.warning("Error scheduling event ${exception.message}")
                    callback?.onSchedule(exception)
                }
                return
            }

            else -> {
                // Any kind without its own branch processes the intent here. setResult(null) sits
                // in finally, so the completion source gets a result even when process throws, and
                // that exception still propagates from run.
                val processor = target as IntentProcessor
                val intent = value as Intent?
                @Suppress("UNCHECKED_CAST")
                val completion = extra as TaskCompletionSource<Any?>
                try {
                    processor.process(intent)
                } finally {
                    completion.setResult(null)
                }
                return
            }
        }
    }

    /**
     * Maps onto kind 12 with label, first and second as the operands; module is not stored.
     */
    constructor(module: ValueModule?, label: String?, first: Double?, second: Double?) :
        this(label, first, second, 12)

    /**
     * Maps onto kind 8 with module, name and callbackId as the operands; activity and label are
     * not stored.
     */
    constructor(module: CallbackModule, activity: Activity?, name: String?, label: String?, callbackId: String?) :
        this(module, name, callbackId, 8)

    /**
     * Builds kind 24 with data as extra; the callback is kept for run.
     */
    constructor(scheduler: EventScheduler, event: DeliveryContext, callback: ScheduleCallback?, data: DeliveryEvent?) :
        this(scheduler, event, data, 24) {
        this.callback = callback
    }
}
