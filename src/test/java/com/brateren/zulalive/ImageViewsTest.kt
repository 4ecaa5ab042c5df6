/*
 * Exercises FrescoCacheModule, FrescoImageView and PouchBarrageLane through a private React host
 * whose only package supplies them. Fresco is set up in init with the app's GIF decoder and
 * drawable factory, and an activity's FrameLayout hosts the views. Images come from a
 * MockWebServer or from files written to the cache dir. waitFor idles the main looper between
 * short sleeps while Fresco decodes off the main thread. Fresco is shut down after each test, so
 * init sets it up again for every test instance.
 */
package com.brateren.zulalive

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.media.CardOverlayView
import app.media.SourceImageView
import app.media.AudioBuffers
import android.graphics.drawable.Animatable
import com.facebook.drawee.backends.pipeline.DraweeConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imageformat.DefaultImageFormats
import com.facebook.imagepipeline.decoder.ImageDecoderConfig
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.defaults.DefaultReactHostDelegate
import com.facebook.react.fabric.ComponentFactory
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.hermes.HermesInstance
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/** FrescoCache, FrescoImageView and PouchBarrageLane through the React host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["app.media"])
class ImageViewsTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  private val server = MockWebServer()
  // 20x10 green PNG
  private val png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABQAAAAKCAYAAAC0VX7mAAAAFklEQVR42mNgOMHwn6p41MBRA4ejgQCkLWOIXoQ0YwAAAABJRU5ErkJggg==", 0)
  /**
   * The Base64 text of a GIF, decoded into a file by the GIF case.
   */
  private val GIF = "R0lGODlhBAAEAPEAAP8AAAAA/wD/AAAAACH/C05FVFNDQVBFMi4wAwEAAAAh+QQECgAAACwAAAAABAAEAAACCgQIECBAgAABAgUAIfkEBAoAAAAsAAAAAAQABAAAAgpMmDBhwoQJEyYFADs="
  private val host = ReactHostImpl(app, DefaultReactHostDelegate("index",
    JSBundleLoader.createAssetLoader(app, "assets://index.android.bundle", true),
    listOf(object : ReactPackage {
      override fun createNativeModules(c: ReactApplicationContext) = listOf<NativeModule>(FrescoCacheModule(c))
      override fun createViewManagers(c: ReactApplicationContext) =
        listOf<ViewManager<*, *>>(FrescoImageViewManager(), PouchBarrageLaneManager())
    }), HermesInstance(false), { throw RuntimeException(it) }, null), ComponentFactory())
  /**
   * The host is resumed with this activity in init, and the activity's FrameLayout root is where
   * views are attached and laid out.
   */
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  private val root = FrameLayout(activity).also { activity.setContentView(it) }

  init {
    // As MainApplication configures it: the app's decoder and drawable for GIF and animated WebP.
    val decoders = ImageDecoderConfig.newBuilder().overrideDecoder(DefaultImageFormats.GIF, AudioBuffers.decoder).build()
    Fresco.initialize(app, OkHttpImagePipelineConfigFactory.newBuilder(app, OkHttpClient()).setImageDecoderConfig(decoders).build(),
      DraweeConfig.newBuilder().addCustomDrawableFactory(AudioBuffers.drawableFactory).build())
    host.onHostResume(activity)
  }

  @After
  fun tearDown() {
    server.shutdown()
    Fresco.shutDown()
  }

  /**
   * The context wraps the activity, so views made with it can attach to root.
   */
  private fun context() = ThemedReactContext(host.currentReactContext as ReactApplicationContext, activity)

  private fun <T : View> create(name: String, ctx: ThemedReactContext, tag: Int): T {
    @Suppress("UNCHECKED_CAST")
    val manager = host.getViewManager(name) as ViewManager<T, *>
    return manager.createView(tag, ctx)
  }

  /**
   * Stops after at most 1000 rounds of 10 ms and returns without failing, so a timeout shows up in
   * the assertion that follows.
   */
  private fun waitFor(done: () -> Boolean) {
    repeat(1000) {
      if (done()) return
      Thread.sleep(10)
      shadowOf(Looper.getMainLooper()).idle()
    }
  }

  @Test
  fun clearCachesEmptiesMemoryAndDiskCaches() {
    server.enqueue(MockResponse().setBody(Buffer().write(png)))
    val uri = Uri.parse(server.url("/a.png").toString())
    val pipeline = Fresco.getImagePipeline()
    // The synchronous fetch leaves the image in both the bitmap memory cache and the disk cache
    // before clearCaches runs.
    pipeline.fetchDecodedImageSync(ImageRequestBuilder.newBuilderWithSource(uri).build())
    assertTrue(pipeline.isInBitmapMemoryCache(uri))
    assertTrue(pipeline.isInDiskCacheSync(uri))
    val results = ArrayList<Any?>()
    val cache = host.getNativeModule("FrescoCache") as FrescoCacheModule
    // Resolution appends the value and rejection appends "rejected " plus the argument, so results
    // records the order of outcomes.
    cache.clearCaches(PromiseImpl({ results += it[0] }, { results += "rejected " + it[0] }))
    assertEquals(listOf<Any?>(true), results)
    assertFalse(pipeline.isInBitmapMemoryCache(uri))
    assertFalse(pipeline.isInDiskCacheSync(uri))
    // Once Fresco is shut down, the same call must reject with code fresco_clear_failed, which
    // becomes the second entry.
    Fresco.shutDown()
    cache.clearCaches(PromiseImpl({ results += it[0] }, { results += "rejected " + (it[0] as WritableMap).getString("code") }))
    assertEquals("rejected fresco_clear_failed", results[1])
  }

  @Test
  fun frescoImageViewShowsALocalPngPerResizeModeAndReportsAMissingFile() {
    val file = File(app.cacheDir, "wide.png").apply { writeBytes(png) }
    val ctx = context()
    val view = create<SourceImageView>("FrescoImageView", ctx, 11)
    val manager = host.getViewManager("FrescoImageView") as FrescoImageViewManager
    // roundAsCircle true sets rounding params, and false later removes them, leaving null.
    manager.updateProperties(view, JavaOnlyMap.of("source", Uri.fromFile(file).toString(), "roundAsCircle", true))
    root.addView(view, ViewGroup.LayoutParams(100, 100))
    view.layout(0, 0, 100, 100)
    waitFor { view.hierarchy.actualImageDrawable != null }
    val image = view.hierarchy.actualImageDrawable as BitmapDrawable
    assertEquals(20, image.bitmap.width)
    assertTrue(view.hierarchy.roundingParams!!.roundAsCircle)
    // For the 20x10 image in a 100x100 view: stretch fills the view. contain scales by 5 to
    // 100x50, at y 25 to 75. center keeps 20x10 at 40..60 by 45..55. cover scales by 10 to
    // 200x100, so x runs from -50 to 150.
    val expected = mapOf(
      "stretch" to Rect(0, 0, 100, 100), "contain" to Rect(0, 25, 100, 75),
      "center" to Rect(40, 45, 60, 55), "cover" to Rect(-50, 0, 150, 100),
    )
    for ((mode, bounds) in expected) {
      manager.updateProperties(view, JavaOnlyMap.of("resizeMode", mode))
      // The mode is passed as the assertion message, so a failure names the mode that broke.
      assertEquals(mode, bounds, image.bounds)
    }
    manager.updateProperties(view, JavaOnlyMap.of("roundAsCircle", false))
    assertEquals(null, view.hierarchy.roundingParams)
    // Made without the manager, the view still decodes at its own size.
    val plain = SourceImageView(ctx).apply { source = Uri.fromFile(file).toString() }
    root.addView(plain, ViewGroup.LayoutParams(100, 100))
    plain.layout(0, 0, 100, 100)
    waitFor { plain.hierarchy.actualImageDrawable != null }
    assertEquals(20, (plain.hierarchy.actualImageDrawable as BitmapDrawable).bitmap.width)
    // A GIF source plays through the app's animated drawable (autoPlay defaults to true).
    val gif = File(app.cacheDir, "a.gif").apply { writeBytes(android.util.Base64.decode(GIF, 0)) }
    // Changing the source on the existing view swaps its drawable for a running Animatable.
    manager.updateProperties(view, JavaOnlyMap.of("source", Uri.fromFile(gif).toString()))
    waitFor { view.hierarchy.actualImageDrawable is Animatable }
    assertTrue((view.hierarchy.actualImageDrawable as Animatable).isRunning)

    val missing = create<SourceImageView>("FrescoImageView", ctx, 12)
    manager.updateProperties(missing, JavaOnlyMap.of("source", "file:///no/such.png"))
    root.addView(missing, ViewGroup.LayoutParams(50, 50))
    missing.layout(0, 0, 50, 50)
    // ctx is shared with view 11, which sent nothing, so the single call here must be view 12's
    // topFrescoError, whose message names the missing file.
    waitFor { ctx.jsCalls.isNotEmpty() }
    val call = ctx.jsCalls.single()
    assertEquals("receiveEvent", call.method)
    assertEquals(12, call.args[0])
    assertEquals("topFrescoError", call.args[1])
    assertTrue((call.args[2] as WritableMap).getString("error")!!.contains("such.png"))
  }

  /**
   * The id comes first, and the rest are key/value pairs.
   */
  private fun card(id: String, vararg fields: Any) = JavaOnlyMap.of("id", id, *fields)

  /**
   * Collects TextView texts depth-first in child order.
   */
  private fun texts(v: View): List<String> =
    if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

  @Test
  fun pouchBarrageLaneShowsOneCardEveryFourSecondsAndDropsRepeatedIds() {
    // Frames come with the looper clock (and System.currentTimeMillis in app.media follows it).
    ShadowChoreographer.setPaused(true)
    val lane = create<CardOverlayView>("PouchBarrageLane", context(), 21)
    root.addView(lane, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200))
    val manager = host.getViewManager("PouchBarrageLane") as PouchBarrageLaneManager
    // The fourth card repeats id "a", so it must never show.
    val cards = JavaOnlyArray.of(
      card("a", "grabberName", "Ali", "senderName", "Veli", "amount", 1234567.0),
      card("b", "kind", "text", "grabberName", "Can", "text", "Merhaba"),
      card("c", "tier", "super", "amount", 5.0),
      card("a", "grabberName", "again"),
    )
    manager.updateProperties(lane, JavaOnlyMap.of("cards", cards))
    val looper = shadowOf(Looper.getMainLooper())
    val width = app.resources.displayMetrics.widthPixels.toFloat()
    // Only the first card enters at once, and the rest wait their turn.
    assertEquals(1, lane.childCount)
    val first = lane.getChildAt(0)
    // An amount of 1234567 is shown with dots as grouping marks, and the sender is shown after the
    // "Keseden " prefix.
    assertEquals(listOf("Ali", "Keseden Veli: ", "1.234.567"), texts(first))
    assertTrue(first.width > 0)
    // Each card is 66 dp high, converted with the display density.
    assertEquals((66 * app.resources.displayMetrics.density).toInt(), first.height)
    // A quarter of the way after 2 s means a full crossing from +width to -width takes 8 s.
    looper.idleFor(Duration.ofSeconds(2))
    // A quarter of the way from +width to -width.
    assertEquals(width / 2, first.translationX, width / 20)
    looper.idleFor(Duration.ofSeconds(2))
    // At 4 s the second card enters, one card every four seconds.
    assertEquals(2, lane.childCount)
    assertEquals(listOf("Can", "Merhaba", "✦", "✦", "✦", "✦"), texts(lane.getChildAt(1)))
    // At 8 s the first card has left and the third has entered, so two cards are shown again.
    looper.idleFor(Duration.ofSeconds(4))
    // The first card has crossed and is gone; the super card came in.
    assertEquals(2, lane.childCount)
    assertEquals(null, first.parent)
    val superCard = lane.getChildAt(1)
    // With no grabberName the card shows "User", and the super tier gets its own prefix.
    assertEquals(listOf("User", "Süper Keseden ", "5"), texts(superCard))
    // Samples pixel (48, 16) of each card's first-child background, so the super tier's capsule
    // must differ in colour.
    val capsule = { v: View -> ((v as ViewGroup).getChildAt(0).background as BitmapDrawable).bitmap.getPixel(48, 16) }
    assertNotEquals(capsule(first), capsule(superCard))
    // Ids already seen ("a" twice above, "b" and "c" again here) queue nothing more.
    manager.updateProperties(lane, JavaOnlyMap.of("cards", JavaOnlyArray.of(card("b"), card("c"))))
    // The clock is at 8 s, and card c entered at 8 s and needs 8 s to cross, so by 16.5 s every
    // card has left. Since no new id was queued, the lane is empty.
    looper.idleFor(Duration.ofMillis(8500))
    assertEquals(0, lane.childCount)
  }
}
