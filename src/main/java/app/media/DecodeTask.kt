/*
 * Runs on the main handler once MediaCache delivers a result. It does nothing if the view's
 * generation has moved on or the view is detached. A delivered file goes to fallback; otherwise it
 * decodes straight from the URL and emits the end event if that throws.
 */
package app.media

import android.util.Log
import com.opensource.svgaplayer.SVGAParser
import java.io.File
import java.net.URL

internal class DecodeTask(
    private val generation: Int,
    private val view: SvgaPlayerView,
    private val file: File?,
    private val fallback: (File) -> Unit,
    private val parser: SVGAParser,
    private val url: String,
    private val listener: ParseCallback
) : Runnable {
    override fun run() {
        if (generation != view.generation || view.detached) return
        if (file != null) {
            fallback(file)
            return
        }
        try {
            parser.decodeFromURL(URL(url), listener)
        } catch (e: Exception) {
            Log.w("SVGAPlayerView", "remote decode failed for $url: $e")
            view.emitAnimationEnd()
        }
    }
}
