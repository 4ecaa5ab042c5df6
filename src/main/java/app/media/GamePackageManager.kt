/*
 * Keeps downloadable game packages on disk under baseDir and publishes the usable ones in
 * registered. loadInstalledFromDisk rebuilds that list from packages/<id>/<version>/.pkg.json
 * folders. syncManifest fetches a JSON manifest, installs any missing version through
 * downloadAndInstall, then replaces registered as a whole. A download goes to zips/ as a .part
 * file, is checked by size and MD5, renamed, extracted into a <version>.tmp staging folder and
 * swapped into place. mimeTypeOf stands apart and maps file extensions to content types.
 */
package app.media

import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import java.util.zip.ZipFile
import org.json.JSONObject

object GamePackageManager {
    private const val TAG = "GamePackages"
    // Manifest URL setting (system property games.manifestUrl); a test or run points it at a local server.
    @Volatile var STABLE_URL = System.getProperty("games.manifestUrl", "https://games.example/games/newludo/pkg/manifest.json")
    /**
     * Compared with each entry's minVersionCode; an entry needing a higher code is skipped and so
     * drops out of registered.
     */
    private const val APP_VERSION_CODE = 541
    var baseDir: File? = null

    /**
     * Always replaced by a new list, never mutated, so other threads see either the whole old set
     * or the whole new one.
     */
    @Volatile var registered: List<ZoneEntry> = emptyList()
    @Volatile var lastSyncTime = 0L

    fun loadInstalledFromDisk() {
        val pkgsDir = File(baseDir, "packages")
        val result = mutableListOf<ZoneEntry>()
        // Within each id folder, picks the version folder with the greatest name by string order,
        // so "9" beats "10". Folders without .pkg.json, such as an interrupted extraction, are
        // ignored.
        pkgsDir.listFiles()?.forEach { idDir ->
            val latest = idDir.listFiles()
                ?.filter { File(it, ".pkg.json").isFile }
                ?.maxByOrNull { it.name }
                ?: return@forEach
            // A package whose metadata fails to parse is left out instead of aborting the whole
            // scan.
            runCatching { readPackage(latest, idDir.name) }.getOrNull()?.let { result += it }
        }
        registered = result
        if (result.isNotEmpty()) Log.i(TAG, "registered from disk: " + result.joinToString { "${it.id} v${it.version}" })
    }

    /**
     * The version is the folder name. prefix is required, since getString throws without it, and
     * exclude is an optional array of strings.
     */
    fun readPackage(dir: File, id: String): ZoneEntry {
        val meta = JSONObject(File(dir, ".pkg.json").readText())
        val exclude = ArrayList<String>()
        meta.optJSONArray("exclude")?.let { a -> for (i in 0 until a.length()) exclude += a.getString(i) }
        return ZoneEntry(id, dir.name, meta.getString("prefix"), dir, exclude)
    }

    /**
     * Returns at once without baseDir. A non-200 reply or a read error throws before registered
     * changes. Packages absent from the manifest disappear from registered.
     */
    fun syncManifest() {
        val base = baseDir ?: return
        val conn = openConnection(STABLE_URL)
        val body = try {
            if (conn.responseCode != 200) throw IllegalStateException("HTTP ${conn.responseCode}")
            conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
        val packages = JSONObject(body).optJSONArray("packages") ?: return
        val result = mutableListOf<ZoneEntry>()
        for (i in 0 until packages.length()) {
            val entry = packages.getJSONObject(i)
            val id = entry.getString("id")
            val version = entry.getString("version")
            try {
                // Only the exact status "actived" passes. Anything else, including no status,
                // removes the package from registered for this round, though its files stay on
                // disk.
                if (entry.optString("status") != "actived") {
                    Log.i(TAG, "$id disabled by manifest")
                    continue
                }
                val minCode = entry.optInt("minVersionCode", 0)
                if (APP_VERSION_CODE < minCode) continue
                val targetDir = File(base, "packages/$id/$version")
                val idDir = File(base, "packages/$id")
                // These checks require id and version to each be a single path component. For
                // example, an id of "../x" or a version of "a/b" throws and lands in the catch.
                requireChildOf(File(base, "packages"), idDir)
                requireChildOf(idDir, targetDir)
                if (!File(targetDir, ".pkg.json").isFile) {
                    downloadAndInstall(entry, id, version, targetDir)
                    File(base, "packages/$id").listFiles()?.forEach {
                        // Keeps only this version and its staging folder, so older installed
                        // versions of the id are deleted.
                        if (it.name != version && it.name != "$version.tmp") it.deleteRecursively()
                    }
                    File(base, "zips").listFiles()?.forEach {
                        if (it.name.startsWith("${id}_")) it.delete()
                    }
                }
                result += readPackage(targetDir, id)
            } catch (t: Throwable) {
                Log.w(TAG, "package $id v$version failed: ${t.message}")
                // On any failure the previously registered entry for this id, if there is one, is
                // carried over, so a failed update falls back to the old version.
                registered.find { it.id == id }?.let { result += it }
            }
        }
        registered = result
        Log.i(TAG, "sync done: " + result.joinToString { "${it.id} ${it.prefix}" }.ifEmpty { "no packages" })
    }

    fun downloadAndInstall(entry: JSONObject, id: String, version: String, targetDir: File) {
        val base = baseDir ?: throw IllegalStateException("no baseDir")
        val zipsDir = File(base, "zips").also { it.mkdirs() }
        val zipFile = File(zipsDir, "${id}_$version.zip")
        val partFile = File(zipsDir, "${id}_$version.zip.part")
        requireChildOf(zipsDir, zipFile)
        requireChildOf(zipsDir, partFile)

        val conn = openConnection(entry.getString("url"))
        try {
            if (conn.responseCode != 200) throw IllegalStateException("HTTP ${conn.responseCode}")
            conn.inputStream.use { input -> partFile.outputStream().use { output -> input.copyTo(output, 64 * 1024) } }
        } finally {
            conn.disconnect()
        }

        val size = entry.optLong("size", -1L)
        // A missing, zero or negative size skips this check.
        if (size > 0 && partFile.length() != size) throw IllegalStateException("size mismatch ${partFile.length()} != $size")

        val md5 = entry.optString("md5")
        if (md5.isNotEmpty()) {
            val digest = MessageDigest.getInstance("MD5")
            partFile.inputStream().use { input ->
                val buf = ByteArray(64 * 1024)
                while (true) {
                    val n = input.read(buf); if (n < 0) break
                    digest.update(buf, 0, n)
                }
            }
            // Two lowercase hex digits per byte. The comparison ignores case.
            val actual = digest.digest().joinToString("") { "%02x".format(it) }
            if (!actual.equals(md5, ignoreCase = true)) throw IllegalStateException("md5 mismatch")
        }

        if (!partFile.renameTo(zipFile)) throw IllegalStateException("rename failed")

        // Extract into a staging directory first, then swap it in for the target directory
        val staging = File(targetDir.parentFile, "$version.tmp").apply { deleteRecursively(); mkdirs() }
        // The trailing separator stops a sibling path such as "1.0.tmpX/..." from passing the
        // prefix test.
        val stagingRoot = staging.canonicalPath + File.separator
        ZipFile(zipFile).use { zip ->
            for (e in zip.entries().toList()) {
                val out = File(staging, e.name)
                val canonical = out.canonicalPath
                // Any entry whose path resolves outside staging fails the whole install.
                if (!canonical.startsWith(stagingRoot) && canonical != staging.canonicalPath) {
                    throw IllegalStateException("zip-slip blocked: ${e.name}")
                }
                if (e.isDirectory) { out.mkdirs(); continue }
                out.parentFile?.mkdirs()
                zip.getInputStream(e).use { input -> out.outputStream().use { output -> input.copyTo(output) } }
            }
        }
        // Stores the manifest entry itself, so readPackage later reads prefix and exclude from it.
        // Because it is written last, a staging folder holds it only after full extraction.
        File(staging, ".pkg.json").writeText(entry.toString())

        // The target is absent until the rename succeeds. If the swap fails, the catch in
        // syncManifest keeps the old registered entry.
        targetDir.deleteRecursively()
        if (!staging.renameTo(targetDir)) throw IllegalStateException("swap failed")
        zipFile.delete()
        Log.i(TAG, "installed $id v$version (${targetDir.walk().count { it.isFile }} files)")
    }

    private fun requireChildOf(parent: File, child: File) {
        // Compares canonical forms, so ".." and symlinks are resolved before the parent check.
        if (child.canonicalFile.parentFile != parent.canonicalFile) {
            throw IllegalStateException("invalid path: ${child.path}")
        }
    }

    fun openConnection(url: String) = (URL(url).openConnection() as HttpURLConnection).apply {
        // Timeouts are in milliseconds.
        connectTimeout = 10_000; readTimeout = 30_000
        setRequestProperty("Cache-Control", "no-cache")
    }

    /**
     * Uses the text after the last dot, ignoring case. "Index.HTML" gives text/html, and a name
     * with no dot gives application/octet-stream.
     */
    fun mimeTypeOf(path: String): String = when (path.substringAfterLast('.', "").lowercase(Locale.ROOT)) {
        "html", "htm" -> "text/html"
        "js" -> "application/javascript"
        "css" -> "text/css"
        "json" -> "application/json"
        "png" -> "image/png"
        "jpg", "jpeg" -> "image/jpeg"
        "webp" -> "image/webp"
        "svg" -> "image/svg+xml"
        "gif" -> "image/gif"
        "ttf" -> "font/ttf"
        "wasm" -> "application/wasm"
        "ogg" -> "audio/ogg"
        "mp3" -> "audio/mpeg"
        "wav" -> "audio/wav"
        "mp4" -> "video/mp4"
        "txt" -> "text/plain"
        else -> "application/octet-stream"
    }
}
