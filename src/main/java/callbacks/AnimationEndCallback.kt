/*
 * Forwards the SVGA finish to the view; a target that is not an SvgaPlayerView makes onFinished
 * throw ClassCastException.
 */
package callbacks

import app.media.SvgaPlayerView
import com.opensource.svgaplayer.SVGACallback

/** SVGA playback finished: the view sends its end event. */
class AnimationEndCallback(val target: Any) : SVGACallback {
    override fun onFinished() {
        (target as SvgaPlayerView).emitAnimationEnd()
    }
}
