/*
 * Posted so its effect view learns that playback stopped, through a false play state.
 */
package app.actions

import app.media.PagEffectView

/** Runs on the main looper when a PAG animation ends: sends onPagEnd. */
class ActionRunnable(val view: PagEffectView, val kind: Int) : Runnable {
    override fun run() {
        view.dispatchPlayState(false)
    }
}
