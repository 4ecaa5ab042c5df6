/*
 * Receives the parser's result for one load, tagged with that load's generation. Success is posted
 * to ScreenCallbackRunner on the main handler. Failure deletes whatever file cachedFile returns,
 * then posts the end event unless the load is stale or the view is detached.
 */
package app.media

import app.dispatch.ScreenCallbackRunner
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File

internal class ParseCallback(
    private val view: SvgaPlayerView,
    private val requestId: Int,
    private val cachedFile: () -> File?
) : SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        view.mainHandler.post(ScreenCallbackRunner(requestId, view, videoItem, 12))
    }
    override fun onError() {
        // Drop the cached file that failed to parse
        try { cachedFile()?.delete() } catch (e: Exception) {}
        view.mainHandler.post {
            if (requestId != view.generation || view.detached) return@post
            view.emitAnimationEnd()
        }
    }
}
