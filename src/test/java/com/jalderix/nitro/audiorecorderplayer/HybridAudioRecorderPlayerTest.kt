/*
 * Exercises the Nitro audio recorder-player hybrid object under Robolectric. It records to a file
 * with 100 ms progress callbacks and stops. It then plays the same file and checks the progress
 * and end callbacks. Time advances only when the main looper is idled, so each callback count
 * follows the milliseconds idled.
 */
package com.jalderix.nitro.audiorecorderplayer

import android.app.Application
import android.os.Looper
import com.facebook.react.bridge.ReactApplicationContext
import com.jalderix.nitro.NitroModules
import com.jalderix.nitro.core.HybridObjectRegistry
import com.jalderix.nitro.core.Promise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HybridAudioRecorderPlayerTest {
  /**
   * Blocks for at most 5 s on a Nitro promise. A rejection surfaces as an exception from get,
   * failing the test.
   */
  private fun <T> Promise<T>.await(): T {
    val done = CompletableFuture<T>()
    then { done.complete(it) }.catch { done.completeExceptionally(it) }
    return done.get(5, TimeUnit.SECONDS)
  }

  private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

  @Test
  fun recordsWithTicksThenPlaysToTheEnd() {
    // As JS does: Nitro's module first (it keeps the app context), then the hybrid object.
    NitroModules(ReactApplicationContext(RuntimeEnvironment.getApplication()))
    AudioRecorderPlayerPackage()
    val hybrid = HybridObjectRegistry.createHybridObject("AudioRecorderPlayer") as HybridAudioRecorderPlayerSpec
    // Callbacks every 0.1 s, so idling 350 ms yields at least three record ticks, the last near
    // 300 ms.
    hybrid.setSubscriptionDuration(0.1)
    val path = File(RuntimeEnvironment.getApplication().cacheDir, "voice.mp4").path

    val records = ArrayList<RecordBackType>()
    hybrid.addRecordBackListener { records += it }
    val settings = AudioSet(AudioSourceAndroidType.MIC, OutputFormatAndroidType.MPEG_4, AudioEncoderAndroidType.AAC, 64000.0, 44100.0, 1.0)
    assertEquals(path, hybrid.startRecorder(path, settings, true).await())
    idle(350)
    assertTrue(records.size >= 3)
    assertEquals(300.0, records.last().currentPosition, 10.0)
    assertEquals(-160.0, records.last().currentMetering!!, 0.0)
    assertEquals(path, hybrid.stopRecorder().await())
    val recorded = records.size
    // After stop, another 500 ms of idling must add no record callbacks.
    idle(500)
    assertEquals(recorded, records.size)

    // The player shadow needs media info for the path: 1000 ms duration and a preparation delay of
    // 0.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(1000, 0))
    val plays = ArrayList<PlayBackType>()
    val ends = ArrayList<PlaybackEndType>()
    hybrid.addPlayBackListener { plays += it }
    hybrid.addPlaybackEndListener { ends += it }
    hybrid.startPlayer(path, emptyMap()).await()
    // 1200 ms covers the whole 1000 ms track, so exactly one end event is expected, with position
    // and duration both 1000.
    idle(1200)
    assertTrue(plays.size >= 5)
    assertEquals(1000.0, plays.first().duration, 0.0)
    assertEquals(listOf(PlaybackEndType(1000.0, 1000.0)), ends)
  }
}
