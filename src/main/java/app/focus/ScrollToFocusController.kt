/*
 * Holds the focus and inset state for one React context and animates content as insets change.
 * attach installs an insets listener and a global focus listener on rootView. detach removes both.
 * Focus changes reach FocusChangeHandler, which records savedScrollY and reads targetOffset. Inset
 * changes reach scrollToFocused, which drives the shared animator. It does so against the focused
 * view's scroll view, the stored scrollView, or rootView, and its showing, hiding and
 * currentOffset flags carry over between calls.
 */
package app.focus

import app.callbacks.FocusCallback

import app.dispatch.WindowInsetsDispatcher

import app.scroll.ScrollViewUtils

import app.animation.AnimationRunner

import app.coroutines.CoroutineScopes
import app.coroutines.MainDispatcherHolder

import app.transition.AnimationStarter

import app.motion.ScrollAnimator

import app.events.ScrollRunnable

import app.display.DensityUtils

import app.listeners.FocusListenerRegistry

import app.keyboard.AnimationConfig
import app.keyboard.Easing
import app.keyboard.FocusAnimator
import app.keyboard.FocusScrollAction
import app.keyboard.FocusScrollStep

import app.insets.FocusTarget
import app.insets.GlobalFocusListener
import app.insets.InsetsAnimState

import android.view.View
import android.widget.ScrollView

import androidx.core.view.ViewCompat

import com.facebook.react.bridge.ReactApplicationContext

class ScrollToFocusController(val reactContext: ReactApplicationContext)
{
    /**
     * Guards attach and detach, so repeated calls to either one do nothing.
     */
    var attached = false
    var listener: FocusTarget? = null
    var lastFocusedView: View? = null
    var scrollView: ScrollView? = null
    var rootView: View? = null
    /**
     * Written by FocusChangeHandler on focus. Used as the scroll position when the animation back
     * to zero runs against a scroll view.
     */
    var savedScrollY = 0
    /**
     * When true, later increases go through the incremental path unless direction is 0.
     * FocusChangeHandler also scrolls on focus only when this is true.
     */
    var firstFocusOnly = false
    var animated = true

    var targetOffset = 0
    val animationConfig = InsetsAnimState().apply {
        this.screenHeight = com.bumptech.glide.c_2.o().heightPixels
        this.scope = CoroutineScopes.create(MainDispatcherHolder.main)
        // A 60 dp offset, converted to pixels once at construction.
        this.offset = DensityUtils.dpToPx(60.0f).toInt()
    }
    val focusListenerRegistry = FocusListenerRegistry(4)
    val animator = FocusAnimator().apply {
        config = AnimationConfig()
        shortDuration = 220L
        longDuration = 660L
    }

    val focusCallback = FocusCallback(this)

    /**
     * rootView must be set before this call. If it is null, both listeners are skipped, but
     * attached still becomes true.
     */
    fun attach() {
        if (!this.attached) {
            this.animationConfig.callback = this.focusCallback
            this.rootView?.let { ViewCompat.setOnApplyWindowInsetsListener(it, WindowInsetsDispatcher(this.animationConfig, 3)) }
            this.focusListenerRegistry.callback = FocusChangeHandler(this)
            // The same listener object must be passed to the remove call in detach.
            this.rootView?.let { it.viewTreeObserver.addOnGlobalFocusChangeListener(this.focusListenerRegistry.listener as GlobalFocusListener) }
            this.attached = true
        }
    }

    /**
     * Clears the callbacks before removing the listeners, in the same order that attach set them.
     */
    fun detach() {
        if (this.attached) {
            this.animationConfig.callback = null
            this.rootView?.let { ViewCompat.setOnApplyWindowInsetsListener(it, null) }
            this.focusListenerRegistry.callback = null
            this.rootView?.let { it.viewTreeObserver.removeOnGlobalFocusChangeListener(this.focusListenerRegistry.listener as GlobalFocusListener) }
            this.attached = false
        }
    }

    /**
     * Null or any unlisted name falls back to LINEAR.
     */
    fun setEasing(easing: String?) {
        this.animator.config.easing = when (easing) {
            "easeIn" -> Easing.EASE_IN
            "easeOut" -> Easing.EASE_OUT
            "easeInOut" -> Easing.EASE_IN_OUT
            else -> Easing.LINEAR
        }
    }

    /**
     * Looks for a scroll view between focusedView and rootView and falls back to the stored
     * scrollView. With neither, every animation targets rootView instead.
     */
    fun scrollToFocused(direction: Int, oldY: Int, focusedView: View?, rootView: View?) {
        val scrollViewIn = ScrollViewUtils.findScrollView(focusedView, rootView)
        val scrollView = scrollViewIn ?: this.scrollView

        if (scrollView != null) {
            // Replaced on every call, before any of the early returns below.
            scrollView.setOnScrollChangeListener(ScrollChangeAdapter(FocusScrollHandler(this, 1)))
            if (oldY == direction) {
                return
            }

            // A value of 0 animates currentOffset back to 0 and restores savedScrollY when it
            // ends.
            if (oldY == 0) {
                val savedScrollY = this.savedScrollY
                val endCallback = OnAnimationEnd(this, 1)
                this.animator.hiding = true
                this.animator.animate(false, this.animator.currentOffset, 0.0f, AnimationRunner(this.animator, scrollView, savedScrollY, endCallback))
                return
            }

            // Example: oldY 800 and direction 500 give a delta of 300, which grows the offset. A
            // negative delta shrinks it.
            val delta = oldY - direction
            if (delta > 0 && (!this.firstFocusOnly || direction == 0)) {
                if (!this.animated) { return }

                val patch = ScrollRunnable(2, this, scrollView)
                this.animator.showing = true
                // Example: oldY 800, a distance from the bottom of 300 and a margin of 20 give
                // 520. If the view is already above oldY, only the margin is used.
                this.animator.currentOffset = kotlin.math.max(oldY - ScrollViewUtils.distanceFromBottom(scrollView), 0) + this.animator.margin
                val animatorWriter = FocusAnimator.scrollTarget(oldY, scrollView, focusedView)
                val target = this.animator.currentOffset
                // showing and currentOffset are already updated before this return.
                if (target <= 0.0f) { return }
                this.animator.animate(true, 0.0f, target, AnimationRunner(this.animator, scrollView, patch, animatorWriter, 7))
                return
            }

            if (delta > 0) {
                if (!this.animated) return
                this.animator.showing = true
                // If a hide has started, the end equals the start. Otherwise it grows by delta, so
                // a current offset of 100 and a delta of 50 end at 150.
                val targetEnd = if (this.animator.hiding) this.animator.currentOffset else delta + this.animator.currentOffset
                val animatorWriter = FocusAnimator.scrollTarget(oldY, scrollView, focusedView)
                val start = this.animator.currentOffset
                this.animator.animate(true, start, targetEnd, FocusScrollStep(this.animator, targetEnd, scrollView, animatorWriter, 1))
                return
            }

            if (delta < 0 && this.animated) {
                this.animator.hiding = true
                // A current offset of 150 and a delta of -40 end at 110, unless a show has
                // started, in which case it stays put.
                val targetEnd = if (this.animator.showing) this.animator.currentOffset else delta + this.animator.currentOffset
                val animatorWriter = FocusAnimator.scrollTarget(oldY, scrollView, focusedView)
                val start = this.animator.currentOffset
                this.animator.animate(false, start, targetEnd, FocusScrollStep(this.animator, targetEnd, scrollView, animatorWriter, 0))
            }
            return
        }

        // From here down, the same cases animate rootView, because no scroll view was found.
        if (oldY == direction) {
            return
        }

        if (oldY == 0) {
            val endCallback = OnAnimationEnd(this, 0)
            this.animator.hiding = true
            this.animator.animate(false, this.animator.currentOffset, 0.0f, ScrollAnimator(this.animator, endCallback, rootView, 15))
            return
        }

        val delta = oldY - direction
        if (delta > 0 && (!this.firstFocusOnly || direction == 0)) {
            if (!this.animated) { return }
            val patch = ScrollRunnable(1, this, rootView)
            this.animator.showing = true
            // Measured from the focused view here, while the scroll-view path measures from the
            // scroll view.
            val target = kotlin.math.max(oldY - ScrollViewUtils.distanceFromBottom(focusedView), 0) + this.animator.margin
            this.animator.currentOffset = target
            if (target <= 0.0f) { return }
            this.animator.animate(true, 0.0f, target, AnimationStarter(this.animator, patch, rootView, 17))
            return
        }

        if (delta > 0) {
            if (!this.animated) return
            this.animator.showing = true
            val targetEnd = if (this.animator.hiding) this.animator.currentOffset else delta.toFloat() + this.animator.currentOffset
            val start = this.animator.currentOffset
            this.animator.animate(true, start, targetEnd, FocusScrollAction(this.animator, targetEnd, rootView, 1))
            return
        }

        if (delta < 0 && this.animated) {
            this.animator.hiding = true
            val targetEnd = if (this.animator.showing) this.animator.currentOffset else delta.toFloat() + this.animator.currentOffset
            val start = this.animator.currentOffset
            this.animator.animate(false, start, targetEnd, FocusScrollAction(this.animator, targetEnd, rootView, 0))
        }
    }
}
