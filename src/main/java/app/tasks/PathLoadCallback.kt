/*
 * Moves a PAG load result onto the view's main handler, so the result is handled on the main
 * looper whatever thread onLoad runs on.
 */
package app.tasks

import app.dispatch.ScreenCallbackRunner
import app.media.PagEffectView
import org.libpag.PAGFile

/** Hands a finished PAG load (null when it failed) to the view's main looper, tagged with its load id. */
class PathLoadCallback(val loadId: Int, val kind: Int, val view: PagEffectView) : PAGFile.LoadListener {
    override fun onLoad(result: PAGFile?) {
        view.mainHandler.post(ScreenCallbackRunner(loadId, view, result, 10))
    }
}
