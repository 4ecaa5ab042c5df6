/*
 * Forwards only the end of playback: it posts an ActionRunnable with code 24 to the owner's
 * main-thread handler, and the other callbacks do nothing.
 */
package app.media

import app.actions.ActionRunnable
import org.libpag.PAGImageView

class PlaybackListener(val owner: PagEffectView) : PAGImageView.PAGImageViewListener {
    override fun onAnimationCancel(view: PAGImageView) = Unit
    override fun onAnimationRepeat(view: PAGImageView) = Unit
    override fun onAnimationStart(view: PAGImageView) = Unit
    override fun onAnimationUpdate(view: PAGImageView) = Unit
    override fun onAnimationEnd(view: PAGImageView) {
        owner.mainHandler.post(ActionRunnable(owner, 24))
    }
}
