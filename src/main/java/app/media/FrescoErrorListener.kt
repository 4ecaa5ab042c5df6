/*
 * Forwards image load failures from the drawee controller to JavaScript as a topFrescoError event
 * on the owning view's id, carrying the throwable's message or a fallback text.
 */
package app.media

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.facebook.drawee.controller.BaseControllerListener

internal class FrescoErrorListener(
    private val view: SourceImageView,
) : BaseControllerListener<Any?>() {
    override fun onFailure(
        id: String,
        throwable: Throwable?,
    ) {
        // Views outside a React context send nothing.
        val ctx = view.context as? ReactContext ?: return
        val event =
            Arguments.createMap().apply {
                putString("error", throwable?.message ?: "image load failed")
            }
        ctx.getJSModule(RCTEventEmitter::class.java).receiveEvent(view.id, "topFrescoError", event)
    }
}
