/*
 * Runs as the global focus change callback with the previously and newly focused views. While the
 * controller is animated, it walks up from the new view to the nearest React RootView and finds a
 * scroll view in between. It stores that scroll view's scrollY on the controller. When
 * firstFocusOnly is set, it also smooth-scrolls so the focused view sits at least targetOffset
 * from the bottom.
 */
package app.focus

import app.scroll.ScrollViewUtils

import android.view.View

import com.facebook.react.uimanager.RootView

class FocusChangeHandler(private val receiver: ScrollToFocusController) : (View?, View?) -> Unit {
    override fun invoke(v1: View?, v2: View?) {
        val controller = this.receiver
        // Returning here also leaves savedScrollY unchanged.
        if (!controller.animated) return
        // walk up from the newly focused view to the nearest React root
        var reactRoot: RootView? = null
        var current: View? = v2
        while (current != null) {
            if (current is RootView) {
                reactRoot = current
                break
            }
            // A parent that is not a View ends the walk with no root found.
            current = (current.parent as? View)
        }
        if (reactRoot is View) {
            val lastFocused = v2
            if (lastFocused != null) {
                val scrollView = ScrollViewUtils.findScrollView(lastFocused, reactRoot)
                if (scrollView != null) {
                    controller.savedScrollY = scrollView.scrollY
                    if (!controller.firstFocusOnly) return

                    scrollView.setOnScrollChangeListener(ScrollChangeAdapter(FocusScrollHandler(controller, 0)))

                    // very important part, that manages if new focusedView is occluded by insets = need to scroll
                    val distance = ScrollViewUtils.distanceFromBottom(lastFocused)

                    // Example: targetOffset 300 and distance 120 give a scroll of 180; a distance
                    // of 400 gives 0.
                    val scrollBy = kotlin.math.max(controller.targetOffset - distance, 0)

                    scrollView.smoothScrollTo(0, scrollView.scrollY + scrollBy)
                }
            }
        }
    }
}
