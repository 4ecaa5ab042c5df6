/*
 * A Runnable whose kind decides the job; only kind 6 does any work.
 */
package app.tasks

import android.util.Log
import app.media.GamePackageManager

/**
 * Start-up jobs posted by MainApplication.onCreate, one kind per job:
 * 6 syncs the game packages (on its own thread); 7 (posted to the main thread) and 8 (posted to
 * each looper of the shared pool) do nothing.
 */
class StartupTask(private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Throwable is caught, so a failed sync only logs a warning and nothing is thrown out
            // of run.
            6 -> try {
                GamePackageManager.syncManifest()
            } catch (t: Throwable) {
                Log.w("GamePackages", "sync failed: $t")
            }
            7 -> {}
            else -> {}
        }
    }
}
