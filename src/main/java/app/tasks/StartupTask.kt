package app.tasks

import android.os.Looper
import android.util.Log
import app.media.GamePackageManager

/**
 * Start-up jobs posted by MainApplication.onCreate, one kind per job:
 * 6 syncs the game packages (on its own thread), 7 runs on the main thread once onCreate has
 * returned, 8 runs once on each looper of the shared pool.
 */
class StartupTask(private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            6 -> try {
                GamePackageManager.syncManifest()
            } catch (t: Throwable) {
                Log.w("GamePackages", "sync failed: $t")
            }
            7 -> Log.i("ZulaStart", "main thread ready after onCreate")
            else -> Log.d("ZulaStart", "looper ready: " + Looper.myLooper()?.thread?.name)
        }
    }
}
