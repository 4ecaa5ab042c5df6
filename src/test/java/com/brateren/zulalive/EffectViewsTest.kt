/*
 * Renders the alpha-video, PAG and SVGA effect views through a private React host built from three
 * AppFeaturePackage instances, and checks the events each view sends to JS. Sources are files
 * written to the cache dir or responses queued on a MockWebServer, which is shut down after each
 * test. view creates a view by manager name and tag and applies the props, and events reads back
 * that view's receiveEvent calls as "name{data}" strings. idle advances the main looper clock for
 * timed playback, while waitFor polls on the real clock for work done on other threads.
 */
package com.brateren.zulalive

import android.app.Application
import android.os.Looper
import android.view.View
import app.media.AppFeaturePackage
import app.media.MediaCache
import app.media.PagEffectView
import app.media.SvgaPlayerView
import app.media.VideoRenderer
import app.media.VideoSurfaceView
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.defaults.DefaultReactHostDelegate
import com.facebook.react.fabric.ComponentFactory
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.hermes.HermesInstance
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.random.Random

/** AlphaVideoView, PagEffectView and the SVGA view through the React host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EffectViewsTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  private val server = MockWebServer()
  /**
   * The error handler rethrows, so any host error fails the test instead of being swallowed.
   */
  private val host = ReactHostImpl(app, DefaultReactHostDelegate("index",
    JSBundleLoader.createAssetLoader(app, "assets://index.android.bundle", true),
    listOf(AppFeaturePackage(0), AppFeaturePackage(8), AppFeaturePackage(12)), HermesInstance(false),
    { throw RuntimeException(it) }, null), ComponentFactory())

  @After fun stop() = server.shutdown()

  /**
   * The props alternate key and value, for example "source", url, "loops", 1.
   */
  @Suppress("UNCHECKED_CAST")
  private fun <V : View> view(name: String, tag: Int, vararg props: Any?): V {
    val manager = host.getViewManager(name) as ViewManager<V, *>
    // events keeps only calls whose first argument is 1, the same number given to every
    // ThemedReactContext built here.
    val context = ThemedReactContext(host.currentReactContext as ReactApplicationContext, app, "main", 1)
    return manager.createView(tag, context).also { manager.updateProperties(it, JavaOnlyMap.of(*props)) }
  }

  /** Events sent to a view: name (data) as JS receives them. */
  private fun events(tag: Int) = host.currentReactContext!!.jsCalls
    .filter { it.method == "receiveEvent" && it.args[0] == 1 && it.args[1] == tag }
    .map { it.args[2] as String + ((it.args[3] as ReadableMap?)?.toHashMap() ?: "") }

  private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

  /**
   * The deadline is 5 s of wall time, and check throws "timed out" once it passes. Each round runs
   * due looper tasks and then sleeps 10 ms, so background threads can make progress.
   */
  private fun waitFor(what: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!what()) {
      check(System.currentTimeMillis() < end) { "timed out" }
      idle()
      Thread.sleep(10)
    }
  }

  @Test
  fun alphaVideoReportsDurationAndEndAndTimesOutWhenNeverPrepared() {
    // The server answers once with 4096 zero bytes, which is enough for the view to stream the
    // clip and cache it.
    server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(4096))))
    val url = server.url("/gift.mp4").toString()
    // MediaInfo(2000, 0) gives the clip a 2000 ms duration and prepares it without delay, so the
    // duration event arrives on the first idle.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(2000, 0))
    val video = view<VideoSurfaceView>("AlphaVideoView", 11, "source", url, "muted", true, "alphaSide", "left")
    VideoRenderer(video).onSurfaceCreated(null, null)  // what the GL thread does once the surface exists
    idle()
    assertEquals(listOf("onDurationLoaded{duration=2000}"), events(11))
    // 2100 ms passes the 2000 ms duration, so completion follows.
    idle(2100)
    assertEquals(listOf("onDurationLoaded{duration=2000}", "onVideoComplete"), events(11))
    waitFor { MediaCache.getCachedFile(app, url) != null }  // the stream was also cached for later plays

    val stuck = File(app.cacheDir, "stuck.mp4").path
    // A preparation delay of -1 means this player never prepares.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stuck), ShadowMediaPlayer.MediaInfo(2000, -1))
    val stalled = view<VideoSurfaceView>("AlphaVideoView", 12, "source", stuck)
    VideoRenderer(stalled).onSurfaceCreated(null, null)
    // Nothing is reported by 9.9 s, and completion comes by 10.1 s, so the stall timeout falls
    // between the two. After it fires the view has let go of its player.
    idle(9_900)
    assertEquals(emptyList<String>(), events(12))
    idle(200)
    assertEquals(listOf("onVideoComplete"), events(12))
    assertNull(stalled.player)
  }

  /**
   * Builds a 12-byte little-endian header: "PAG", a version byte 1, a float frame rate and an int
   * frame count.
   */
  private fun pag(frameRate: Float, frames: Int) = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
    .put("PAG".toByteArray()).put(1).putFloat(frameRate).putInt(frames).array()

  @Test
  fun pagPlaysAFileToTheEndAndReportsBadSources() {
    // 15 frames at 30 fps last 500 ms, so there is no end event at 300 ms and an end event by 600
    // ms.
    val file = File(app.cacheDir, "gift.pag").apply { writeBytes(pag(30f, 15)) }
    val pag = view<PagEffectView>("PagEffectView", 21, "source", "file://" + file.path, "loops", 1)
    waitFor { pag.isPlaying }
    idle(300)
    assertEquals(emptyList<String>(), events(21))
    idle(300)
    assertEquals(listOf("onPagEnd"), events(21))

    // The https source fails before any idling or waiting, whereas the broken local file, given as
    // a bare path, fails only after background work.
    view<PagEffectView>("PagEffectView", 22, "source", "https://cdn.example/gift.pag")
    assertEquals(listOf("onPagError"), events(22))
    val broken = File(app.cacheDir, "broken.pag").apply { writeText("not a pag file") }
    view<PagEffectView>("PagEffectView", 23, "source", broken.path)
    waitFor { events(23) == listOf("onPagError") }
  }

  /**
   * A zip holding a movie.spec JSON for 10 frames at 20 fps with no sprites, plus one image entry
   * of 2048 random bytes from seed 1.
   */
  private fun svga(): ByteArray {
    val out = ByteArrayOutputStream()
    ZipOutputStream(out).use { zip ->
      zip.putNextEntry(ZipEntry("movie.spec"))
      zip.write("""{"movie":{"viewBox":{"width":300,"height":300},"fps":20,"frames":10},"sprites":[]}""".toByteArray())
      zip.putNextEntry(ZipEntry("img_0.png"))
      zip.write(Random(1).nextBytes(2048))
    }
    return out.toByteArray()
  }

  @Test
  fun svgaReportsItsLengthAndEndPlaysDownloadsAndReportsAFailure() {
    val local = File(app.cacheDir, "gift.svga").apply { writeBytes(svga()) }
    val shown = view<SvgaPlayerView>("SVGAPlayerView", 31, "source", local.path, "loops", 1)
    waitFor { shown.imageView.isAnimating }
    assertEquals(listOf("onDurationLoaded{duration=500}"), events(31))  // 10 frames at 20 fps, one loop
    // 600 ms is past the 500 ms single loop, so the animation has stopped and ended.
    idle(600)
    assertFalse(shown.imageView.isAnimating)
    assertEquals(listOf("onDurationLoaded{duration=500}", "onAnimationEnd"), events(31))

    // The remote source must be fetched once and then appear in MediaCache.
    server.enqueue(MockResponse().setBody(Buffer().write(svga())))
    val url = server.url("/gifts/rocket.svga").toString()
    val remote = view<SvgaPlayerView>("SVGAPlayerView", 32, "source", url)
    waitFor { remote.imageView.isAnimating }
    assertEquals(1, server.requestCount)
    assertTrue(MediaCache.getCachedFile(app, url) != null)

    val broken = File(app.cacheDir, "broken.svga").apply { writeText("not an svga file") }
    // A file that cannot be parsed gives only onAnimationEnd and no duration event. The remote
    // view, meanwhile, has reported its duration but not an end.
    view<SvgaPlayerView>("SVGAPlayerView", 33, "source", broken.path)
    waitFor { events(33) == listOf("onAnimationEnd") }
    assertEquals(listOf("onDurationLoaded{duration=500}"), events(32))
  }
}
