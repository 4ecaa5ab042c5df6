/*
 * Routes each window insets pass to one handler chosen by kind, casting target to the type that
 * kind expects. Kinds 0, 1 and 3 read the insets and pass them on unchanged. Kind 2 consumes them.
 * Any other kind rewrites them and then dispatches to the view's own handler. If target's type
 * does not match its kind, the cast throws ClassCastException.
 */
package app.dispatch

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.facebook.react.bridge.WritableNativeMap

import header.AnimatedHeader
import insets.InsetsApplyTask
import insets.InsetsUpdater
import keyboard.InsetsAnimState
import kotlin.math.max
import kotlinx.coroutines.launch
import sheet.BottomSheetConfig
import units.PixelUtils
import views.ViewUtils

/** Window insets listener that hands the insets to one of several targets, chosen by [kind]. */
class WindowInsetsDispatcher(@JvmField val target: Any, @JvmField val kind: Int) :
    OnApplyWindowInsetsListener {

  override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat =
      when (kind) {
        0 -> {
          // Tracks the keyboard height for the header.
          val self = target as AnimatedHeader
          self.keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
          // The offset is reset only while the header is collapsed, so an expanded header keeps
          // its position when the keyboard height changes.
          if (!self.isExpanded) self.applyOffset(0f)
          insets
        }
        1 -> {
          val self = target as InsetsReceiver
          self.applyWindowInsets(insets)
          insets
        }
        2 -> {
          // Reports the insets in density-independent pixels and consumes them.
          val self = target as InsetsUpdater
          val sb = insets.getInsets(647)
          val emitter = self.stateWrapper
          // With a state wrapper, the dp values go straight into its state. Otherwise the raw
          // pixel insets go to a task run on the native modules queue thread.
          if (emitter != null) {
            val event = WritableNativeMap()
            event.putDouble("left", PixelUtils.pxToDp(sb.left))
            event.putDouble("top", PixelUtils.pxToDp(sb.top))
            event.putDouble("bottom", PixelUtils.pxToDp(sb.bottom))
            event.putDouble("right", PixelUtils.pxToDp(sb.right))
            emitter.updateState(event)
          } else {
            val reactContext = self.reactContext
            reactContext.runOnNativeModulesQueueThread(
                InsetsApplyTask(self, sb, reactContext))
          }
          // Consuming stops these insets from reaching child views.
          WindowInsetsCompat.CONSUMED
        }
        3 -> {
          // Animates the padding as the keyboard shows or hides.
          val self = target as InsetsAnimState
          val threshold = self.threshold
          val scope = self.scope
          val start = ViewCompat.getRootWindowInsets(v)
          if (start != null) {
            val keyboard = start.getInsets(WindowInsetsCompat.Type.ime())
            val systemBars = start.getInsets(519)
            // The first padding seen is kept, so every later padding animation starts from that
            // value rather than from a mid-animation padding.
            if (self.initialPadding == null) {
              self.initialPadding = self.padding
            }
            // This is the keyboard height above the system bars, floored at zero. For example, a
            // keyboard bottom of 900 over a bar bottom of 120 gives 780, and a hidden keyboard
            // gives 0.
            val paddingIme = max(keyboard.bottom - systemBars.bottom, 0)
            val startPadding = self.initialPadding ?: self.padding
            // Cancelling first leaves at most one padding animation running.
            self.paddingJob?.cancel()
            self.paddingJob = scope.launch { self.animatePadding(startPadding, paddingIme) }

            val current = self.padding
            // With threshold 50 and current padding 0, a paddingIme of 780 starts the show
            // animation. A later paddingIme of 0 with nonzero padding falls through to the hide
            // branch.
            if (current != paddingIme && paddingIme > threshold) {
              self.showJob?.cancel()
              self.hideJob?.cancel()

              self.showJob = scope.launch { self.animateShow(current, paddingIme) }
            } else if (current != 0 && paddingIme <= threshold) {
              self.hideJob?.cancel()
              self.showJob?.cancel()

              self.hideJob = scope.launch { self.animateHide(current) }
            } else {
              // When neither case applies, only a pending hide is stopped.
              self.hideJob?.cancel()
            }
          }
          insets
        }
        else -> {
          val self = target as BottomSheetConfig
          val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
          val mGestureNavigationBar = ViewUtils.getContentView(self.container)
          val softMarginParams: ViewGroup.MarginLayoutParams = FrameLayout.LayoutParams(-1, -1)
          // Each flag is 0 only when the nav bar height is fixed and the matching option is off. A
          // 0 makes the top or bottom margin take the bar inset, and a 1 leaves that margin at 0.
          val gestureLeft = if (self.shouldFixNavBarHeight && !self.forcesGesturesOnly) 0 else 1
          val gestureRight = if (self.shouldFixNavBarHeight && !self.extendsToBottom) 0 else 1
          val systemBars = insets.getInsets(519)
          softMarginParams.setMargins(
              navBars.left,
              if (gestureLeft != 0) 0 else systemBars.top,
              navBars.right,
              if (gestureRight != 0) 0 else navBars.bottom)
          // Skipped when no content view is found.
          mGestureNavigationBar?.layoutParams = softMarginParams

          val forcesGesturesOnly = self.forcesGesturesOnly
          val shouldFixeNavBarHeight = self.shouldFixNavBarHeight
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val systemBarInsets = insets.getInsets(519)
            val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            val left = systemBarInsets.left
            // Ignore the top inset if gestures are forced.
            val top = if (forcesGesturesOnly) 0 else systemBarInsets.top
            val right = systemBarInsets.right
            // Use the keyboard's bottom inset, or the navigation bar's when no keyboard is shown.
            var bottom = imeInsets.bottom
            // A keyboard inset of 0 means no keyboard, so the navigation bar's bottom, for example
            // 48, is used instead. A fixed nav bar height overrides both with the system bar
            // bottom.
            if (bottom <= 0) {
              bottom = navBarInsets.bottom
            }

            val insetsBuilder = WindowInsetsCompat.Builder(insets)
            insetsBuilder.setInsets(
                519,
                Insets.of(
                    left, top, right, if (shouldFixeNavBarHeight) systemBarInsets.bottom else bottom))
            val newInsets = insetsBuilder.build()
            ViewCompat.onApplyWindowInsets(v, newInsets)
          } else {
            // Older releases let the view handle the original insets first, then return a copy
            // with only the top inset zeroed when gestures are forced.
            val newInsets = ViewCompat.onApplyWindowInsets(v, insets)
            newInsets.replaceSystemWindowInsets(
                newInsets.systemWindowInsetLeft,
                if (forcesGesturesOnly) 0 else newInsets.systemWindowInsetTop,
                newInsets.systemWindowInsetRight,
                newInsets.systemWindowInsetBottom)
          }
        }
      }
}
