/*
 * A BroadcastReceiver whose kind picks the reaction; the owner is untyped and is cast separately
 * for each kind.
 */
package callbacks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brateren.zulalive.AudioEnhancerModule

// Broadcast receiver shared by several owners; the kind decides what a broadcast does.
class EventReceiver(private val owner: Any, private val kind: Int) : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    // Any kind but 3 ignores the broadcast; for kind 3, an owner of another type throws
    // ClassCastException.
    when (kind) {
      // A stream volume changed: the speaker cap depends on the volume step, so the render gain
      // is worked out again.
      3 -> (owner as AudioEnhancerModule).applyEffectiveRenderGain("volume changed")
    }
  }
}
