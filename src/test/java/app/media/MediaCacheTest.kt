/*
 * Checks MediaCache.requestFile against a mock server. Concurrent requests for one URL share a
 * single download, later requests are served from the cache, and a failed or short download gives
 * every caller no file and caches nothing. Callbacks push into a blocking queue so the test thread
 * can wait for each one.
 */
package app.media

import android.app.Application
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaCacheTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  private val server = MockWebServer()
  private val results = LinkedBlockingQueue<Any>()

  @After fun stop() = server.shutdown()

  /**
   * null becomes "none" because LinkedBlockingQueue refuses null elements.
   */
  private fun request(url: String) = MediaCache.requestFile(app, url) { results.add(it ?: "none") }

  /**
   * Returns null after 5 s if no callback came, which then fails the cast or comparison.
   */
  private fun next() = results.poll(5, TimeUnit.SECONDS)

  @Test
  fun downloadsOnceForConcurrentRequestsThenServesFromCache() {
    // The 300 ms body delay keeps the first download open while the second request arrives.
    server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(4096) { it.toByte() })).setBodyDelay(300, TimeUnit.MILLISECONDS))
    val url = server.url("/gifts/rocket.svga?v=2").toString()
    request(url)
    request(url)
    val first = next() as File
    assertEquals(first, next())
    assertEquals(4096L, first.length())
    // The file keeps the svga extension of the URL path, without the query.
    assertEquals("svga", first.extension)
    assertEquals(first, MediaCache.getCachedFile(app, url))
    request(url)
    assertEquals(first, next())
    // One server request served all three calls.
    assertEquals(1, server.requestCount)

    // A failed or too short download reaches every caller as no file, and nothing is cached.
    server.enqueue(MockResponse().setResponseCode(404).setBody(Buffer().write(ByteArray(4096))))
    // A 5-byte body counts as too short.
    server.enqueue(MockResponse().setBody("short"))
    val missing = server.url("/gifts/missing.svga").toString()
    val short = server.url("/gifts/short.svga").toString()
    request(missing)
    assertEquals("none", next())
    request(short)
    assertEquals("none", next())
    assertNull(MediaCache.getCachedFile(app, missing))
    assertNull(MediaCache.getCachedFile(app, short))
  }
}
