/*
 * start and stop hand their promise to runnables on the UI thread. The companion's startKeepAlive
 * starts KeepAliveService through ApiCompat, and stopKeepAlive stops it. A generation counter
 * makes a stale stop give way to a later start.
 */
package com.brateren.zulalive

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import app.dispatch.ScreenCallbackRunner
import app.media.ApiCompat
import app.webview.DispatchRunnable
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil

/**
 * Keeps the voice room alive while the app is in the background: a foreground service with a quiet
 * notification on the voice-room channel runs from `start` until `stop`.
 */
class RoomKeepAliveModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = "RoomKeepAlive"

  /** Counts start calls; a stop asked for before a later start is dropped. */
  @Volatile
  private var generation = 0

  @ReactMethod
  fun start(promise: Promise) {
    generation++
    UiThreadUtil.runOnUiThread(DispatchRunnable(10, this, promise))
  }

  @ReactMethod
  fun stop(promise: Promise) {
    // The generation is read now, on the caller's thread; if start runs again before the UI thread
    // reaches the stop, this stop is stale.
    UiThreadUtil.runOnUiThread(ScreenCallbackRunner(this, generation, promise, 11))
  }

  companion object {
    /**
     * startForeground needs a nonzero ID; using the same one each time means a repeated start
     * replaces the notification.
     */
    private const val NOTIFICATION_ID = 4201

    @JvmStatic
    fun startKeepAlive(module: RoomKeepAliveModule, promise: Promise) {
      try {
        val ctx = module.reactContext
        ApiCompat.startForegroundServiceCompat(ctx, Intent(ctx, KeepAliveService::class.java))
        promise.resolve(true)
      } catch (e: Exception) {
        // A failure to start the service rejects with KEEP_ALIVE_ERROR instead of resolving.
        promise.reject("KEEP_ALIVE_ERROR", e.message, e)
      }
    }

    @JvmStatic
    fun stopKeepAlive(module: RoomKeepAliveModule, generation: Int, promise: Promise) {
      // Example: start makes the generation 1, stop captures 1, and a second start makes it 2; the
      // stop then resolves false and leaves the service running.
      if (generation != module.generation) {
        promise.resolve(false)
        return
      }
      val ctx = module.reactContext
      // Resolves with what stopService returns: whether a running service was stopped.
      promise.resolve(ctx.stopService(Intent(ctx, KeepAliveService::class.java)))
    }
  }

  /** The foreground service: it only holds the room's notification while it runs. */
  class KeepAliveService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
      val channel = ApiCompat.createVoiceRoomChannel()
      ApiCompat.setChannelDescription(channel)
      ApiCompat.clearChannelSound(channel)
      (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
      val notification = Notification.Builder(this, channel.id)
        .setContentTitle(channel.name)
        .setContentText(channel.description)
        .setSmallIcon(android.R.drawable.stat_sys_speakerphone)
        .setOngoing(true)
        .build()
      // From Android 10 the service is declared a microphone foreground service; older versions
      // take no type argument.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
      } else {
        startForeground(NOTIFICATION_ID, notification)
      }
      // START_STICKY asks the system to recreate the service after it is killed, with a null
      // intent.
      return START_STICKY
    }
  }
}
