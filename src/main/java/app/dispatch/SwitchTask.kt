/*
 * Runs one queued action chosen by a kind code and feeds it a single int. When run, the holder is
 * cast to the type that kind expects, then the int is passed on as a sheet state, a listener
 * action, a player value event, a soft-input mode, a model size to download, a surface id, a React
 * instance call, a trace marker or an audio focus change. A holder of the wrong type throws
 * ClassCastException when run. Any kind outside 0 to 10 falls through to the view-state branch.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Looper
import android.util.Log
import android.view.View
import app.actions.ActionListener
import app.audio.FocusListenerHolder
import app.media.AiAecProcessor
import app.media.VideoSurfaceView
import app.player.PlayerBridge
import app.player.ValueEvent
import app.react.ReactContextHolder
import app.session.SessionHolder
import app.trace.TraceLog
import app.util.Checks
import app.util.HandlerWrapper
import app.util.Platform
import app.webview.DispatchRunnable
import app.widget.ViewStateHolder
import com.facebook.react.ReactRootView
import com.facebook.react.config.ReactFeatureFlags
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.ReactInstance
import com.facebook.react.uimanager.ReactRoot
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

/**
 * A holder whose type does not match kind fails only when run, not when the task is built.
 */
class SwitchTask(
    val arg: Int,
    val kind: Int,
    val holder: Any,
) : Runnable {

    /**
     * Fixes kind 9, so a React root is always handled as a root-view attach step.
     */
    constructor(arg: Int, holder: ReactRoot) : this(arg, 9, holder)

    override fun run() {
        when (kind) {
            0 -> (holder as BottomSheetBehavior<*>).l = arg
            1 -> (holder as ActionListener).onAction(arg)
            2 -> {
                val h = holder as SessionHolder
                val bridge = h.target as PlayerBridge
                val version = Platform.version
                val queue = bridge.core.eventQueue
                val event = ValueEvent(arg, 2)
                // must be called on the queue's own looper
                Checks.checkState(Looper.myLooper() == (queue.c as HandlerWrapper).handler.looper)
                queue.a_4++
                queue.j(DispatchRunnable(29, queue, event))
                val pending = queue.e as Int?
                queue.p(arg)
            }
            3 -> {
                val b = holder as SideSheetBehavior<*>
                (b.p.get() as View?)?.let { b.u(arg, it, false) }
            }
            4 -> (holder as Activity).window.setSoftInputMode(arg)
            5 -> {
                val ctx = holder as Context
                var err: Throwable? = null
                try {
                    val dir = File(ctx.filesDir, "aiaec").apply { mkdirs() }
                    // Two files per size: for arg 512 it fetches dtln_aec_512_1.tflite and
                    // dtln_aec_512_2.tflite.
                    var i = 1; while (i < 3) {
                        val fn = "dtln_aec_${arg}_$i.tflite"
                        val dst = File(dir, fn)
                        // A file already present is skipped without rehashing, so a rerun fetches
                        // only what is still missing.
                        if (!dst.exists()) {
                            // Bytes go to a .part file first, so an interrupted transfer never
                            // leaves a file under the final name.
                            val tmp = File(dir, "$fn.part")
                            val conn = (URL("$modelBaseUrl$fn").openConnection() as HttpURLConnection).apply {
                                // The connect timeout is 15 s and each read may wait 30 s; a
                                // timeout throws and lands in the catch below.
                                connectTimeout = 15_000; readTimeout = 30_000
                            }
                            // The digest is updated while streaming, so the file is never read a
                            // second time to hash it.
                            val md = MessageDigest.getInstance("SHA-256")
                            conn.inputStream.use { inp ->
                                FileOutputStream(tmp).use { out ->
                                    val buf = ByteArray(65_536)
                                    while (true) { val n = inp.read(buf); if (n < 0) break
                                        md.update(buf, 0, n); out.write(buf, 0, n) }
                                }
                            }
                            conn.disconnect()
                            // Gives 64 lowercase hex characters. A file name with no entry in the
                            // table compares against null and counts as a mismatch.
                            val got = md.digest().joinToString("") { "%02x".format(it) }
                            if (got != AiAecProcessor.modelChecksums[fn]) {
                                tmp.delete(); error("checksum mismatch for $fn")
                            }
                            // The rename happens only after the digest matches, so the final name
                            // only ever holds a verified file.
                            if (!tmp.renameTo(dst)) error("rename failed for $fn")
                        }
                        i++
                    }
                    Log.i("AppAiAec", "model $arg downloaded (used from the next mic open)")
                } catch (e: Throwable) {
                    // The first failure ends the loop, and any file already renamed stays in
                    // place.
                    err = e
                }
                try {
                    if (err != null) Log.w("AppAiAec", "model $arg download failed: $err (keeps the built-in 256)")
                } finally {
                    AiAecProcessor.modelLoading = false
                }
            }
            // Releases only when the id still matches arg, so a task queued for an older surface
            // leaves a newer texture alone.
            6 -> (holder as VideoSurfaceView).let { v ->
                if (v.surfaceId == arg) { v.surfaceTexture?.release(); v.surfaceTexture = null }
            }
            7 -> (holder as WeakReference<*>).let { wr ->
                val counter: AtomicInteger = ReactHostImpl.v
                (wr.get() as ReactInstance?)?.e(arg)
            }
            8 -> {
                val ctx = holder as ReactContextHolder
                // With no current activity, cur is 0, and the set call below is skipped by the
                // safe call.
                val cur = ctx.reactContext.currentActivity?.window?.attributes?.softInputMode ?: 0
                if (cur != arg) ctx.reactContext.currentActivity?.window?.setSoftInputMode(arg)
            }
            9 -> {
                val root = holder as ReactRoot
                TraceLog.mark(arg, "pre_rootView.onAttachedToReactInstance")
                val view = root as ReactRootView
                view.mJSTouchDispatcher = com.facebook.react.uimanager.JSTouchDispatcher(view)
                // The pointer dispatcher is created only while the feature flag is on; the touch
                // dispatcher is always replaced.
                if (ReactFeatureFlags.dispatchPointerEvents) {
                    view.mJSPointerDispatcher = com.facebook.react.uimanager.JSPointerDispatcher(view)
                }
            }
            10 -> (holder as FocusListenerHolder).let { c ->
                (c.listener as AudioManager.OnAudioFocusChangeListener).onAudioFocusChange(arg)
            }
            else -> (holder as ViewStateHolder).let { c ->
                c.primaryItems.remove(arg)
                c.secondaryItems.remove(arg)
                c.invalidate()
            }
        }
    }

    /**
     * modelBaseUrl is volatile, so a change made on one thread is seen by the thread that runs the
     * download.
     */
    companion object {
        /**
         * Where kind 5 fetches the AI AEC models from (system property aiaec.modelBaseUrl); a test
         * or run points it at a local server.
         */
        @JvmField @Volatile var modelBaseUrl = System.getProperty("aiaec.modelBaseUrl", "https://cdn.models.example/app/aiaec/")
    }
}
