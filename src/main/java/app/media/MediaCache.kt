/*
 * Keeps downloaded media in a media_cache folder under the app cache directory, under names built
 * from each URL. requestFile collects callbacks per URL in inFlight and hands a DispatchRunnable
 * to a three-thread pool only for the first request; download fetches into a temp file and renames
 * it into place. Files under 1024 bytes never count as cached.
 */
package app.media

import android.content.Context
import app.webview.DispatchRunnable
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

object MediaCache {
    val executor: ExecutorService = Executors.newFixedThreadPool(3)
    val inFlight = ConcurrentHashMap<String, MutableList<(File?) -> Unit>>()

    // Cache file name: hex of the URL hash plus the extension of the last path segment.
    fun buildCacheFile(context: Context, url: String): File {
        val withoutFrag = url.substringBefore('?').substringBefore('#')
        var fileName = withoutFrag.substringAfterLast('/', withoutFrag)
        if (fileName.isEmpty()) fileName = "file"
        // Only the text after the last dot is kept: "clip.tar.gz" gives ".gz".
        val ext = if (fileName.contains('.')) ".${fileName.substringAfterLast('.', fileName)}" else ""
        // The hash covers the full URL, query included, so "?v=1" and "?v=2" map to different
        // files.
        val hash = java.lang.Long.toHexString(Math.abs(url.hashCode().toLong()))
        val cacheName = hash + ext
        val cacheDir = File(context.applicationContext.cacheDir, "media_cache")
        return File(cacheDir, cacheName)
    }

    fun getCachedFile(context: Context, url: String): File? {
        return try {
            val cacheFile = buildCacheFile(context, url)
            // A hit has its modification time set to now; any exception returns null.
            if (cacheFile.isFile && cacheFile.length() >= 1024) {
                cacheFile.setLastModified(System.currentTimeMillis())
                cacheFile
            } else null
        } catch (e: Exception) {
            null
        }
    }

    private fun disconnect(conn: HttpURLConnection?) {
        try {
            conn?.disconnect()
        } catch (e: Exception) {
        }
    }

    fun download(context: Context, url: String): File? {
        val cacheFile = buildCacheFile(context, url)
        if (cacheFile.isFile && cacheFile.length() >= 1024) {
            return cacheFile
        }
        cacheFile.parentFile?.mkdirs()
        // The millisecond suffix keeps temp names apart when the same URL is fetched at once
        // twice.
        val tempFile = File(cacheFile.parentFile, "${cacheFile.name}.tmpdl-${System.currentTimeMillis()}")
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 20000
            connection.instanceFollowRedirects = true
            // Any status outside 200..299 yields null before the body is read.
            if (connection.responseCode !in HttpURLConnection.HTTP_OK..299) {
                disconnect(connection)
                if (tempFile.exists()) tempFile.delete()
                return null
            }
            connection.inputStream.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output, 8192)
                }
            }
            // Bodies under 1024 bytes are dropped, the same minimum the cache checks use.
            if (tempFile.length() < 1024) {
                disconnect(connection)
                if (tempFile.exists()) tempFile.delete()
                return null
            }
            if (cacheFile.exists()) cacheFile.delete()
            // A failed rename yields null, and the temp file is removed below.
            val finalFile = if (tempFile.renameTo(cacheFile)) cacheFile else null
            disconnect(connection)
            if (tempFile.exists()) tempFile.delete()
            return finalFile
        } catch (th: Throwable) {
            disconnect(connection)
            if (tempFile.exists()) tempFile.delete()
            throw th
        }
    }

    fun touchCacheFile(context: Context, path: String) {
        try {
            val file = File(path)
            val cacheDir = File(context.applicationContext.cacheDir, "media_cache")
            // File equality compares paths, so only a file named exactly inside media_cache is
            // touched.
            if (file.parentFile == cacheDir && file.isFile) {
                file.setLastModified(System.currentTimeMillis())
            }
        } catch (e: Exception) {
        }
    }

    fun isHttpUrl(url: String): Boolean {
        return url.startsWith("http://", false) || url.startsWith("https://", false)
    }

    fun requestFile(context: Context, url: String, callback: (File?) -> Unit) {
        val appContext = context.applicationContext
        val needsDownload = Ref.BooleanRef()
        // compute runs atomically per key: the caller that finds no list creates it and sets
        // needsDownload, later callers append, so one task starts per new list.
        inFlight.compute(url, CallbackAccumulator(needsDownload, callback)::invoke)
        if (needsDownload.element) {
            executor.execute(DispatchRunnable(9, appContext, url))
        }
    }
}
