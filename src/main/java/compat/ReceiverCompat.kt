package compat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

// Receiver registration with the export flag newer releases require.
object ReceiverCompat {
  /** Registers a receiver that other apps (and the system) may send to; API 33 and later. */
  @JvmStatic
  fun registerExported(context: Context, receiver: BroadcastReceiver, filter: IntentFilter): Intent? =
    context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
}
