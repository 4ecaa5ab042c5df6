/*
 * Runs the game package sync end to end against a mock server that serves a manifest and one small
 * zip. The manifest has four entries: ludo, which should install; off, with status disabled;
 * newer, with minVersionCode 999; and bad, whose md5 does not match. The URL is overridden in
 * @BeforeClass, before Robolectric starts the application, so the app's own start-up sync uses it.
 * The test then restarts the app with the server down, and the installed package must come back
 * from disk.
 */
package app.media;

import static org.junit.Assert.*;

import android.content.Context;
import com.brateren.zulalive.MainApplication;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GamePackageManagerTest {
    private static final MockWebServer server = new MockWebServer();
    private static String defaultUrl;

    /**
     * Builds one manifest entry as JSON; every entry points at /<id>.zip on the server, and the
     * dispatcher answers that path with the same zip.
     */
    private static String entry(String id, String status, int minCode, int size, String md5) {
        return "{\"id\":\"" + id + "\",\"version\":\"3\",\"status\":\"" + status + "\",\"minVersionCode\":" + minCode
                + ",\"url\":\"" + server.url("/" + id + ".zip") + "\",\"size\":" + size + ",\"md5\":\"" + md5
                + "\",\"prefix\":\"/" + id + "/\",\"exclude\":[\"x.map\"]}";
    }

    /** Runs before the application starts, so the app's own start syncs from this server. */
    @BeforeClass
    public static void serveManifest() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("www/index.html"));
            z.write("<html>ludo</html>".getBytes());
            z.closeEntry();
        }
        byte[] zip = out.toByteArray();
        // %032x pads the MD5 to 32 hex digits even when the digest starts with zero bytes, and
        // BigInteger(1, …) reads the digest as a positive number.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        String manifest = "{\"packages\":[" + entry("ludo", "actived", 500, zip.length, md5) + ","
                + entry("off", "disabled", 0, zip.length, md5) + ","
                + entry("newer", "actived", 999, zip.length, md5) + ","
                + entry("bad", "actived", 0, zip.length, "00112233445566778899aabbccddeeff") + "]}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if (r.getPath().equals("/manifest.json")) return new MockResponse().setBody(manifest);
                // Every path other than the manifest gets the zip, so only the entry fields decide
                // what gets installed.
                return new MockResponse().setBody(new Buffer().write(zip));
            }
        });
        // Saved so restoreUrl can put the real URL back for later test classes.
        defaultUrl = GamePackageManager.INSTANCE.getSTABLE_URL();
        GamePackageManager.INSTANCE.setSTABLE_URL(server.url("/manifest.json").toString());
    }

    @AfterClass
    public static void restoreUrl() throws Exception {
        GamePackageManager.INSTANCE.setSTABLE_URL(defaultUrl);
        server.shutdown();
    }

    @Test
    public void startSyncsOnlyTheGoodEntryAndRestartLoadsItFromDisk() throws Exception {
        // Polls up to 200 × 50 ms = 10 s for the background sync to register something.
        for (int i = 0; i < 200 && GamePackageManager.INSTANCE.getRegistered().isEmpty(); i++) Thread.sleep(50);
        assertEquals(3, server.getRequestCount()); // manifest, then the ludo and bad downloads
        assertEquals(1, GamePackageManager.INSTANCE.getRegistered().size());
        ZoneEntry e = GamePackageManager.INSTANCE.getRegistered().get(0);
        Context app = RuntimeEnvironment.getApplication();
        File packages = new File(app.getFilesDir(), "game_packages/packages");
        assertEquals("ludo", e.id);
        assertEquals("/ludo/", e.prefix);
        // Installed under packages/<id>/<version>.
        assertEquals(new File(packages, "ludo/3"), e.root);
        assertEquals("<html>ludo</html>", new String(Files.readAllBytes(new File(e.root, "www/index.html").toPath())));
        // Only ludo's folder remains; bad was downloaded but not kept.
        assertArrayEquals(new String[] {"ludo"}, packages.list());

        server.shutdown(); // the restart's sync fails quietly; the package comes from disk
        // Emptied so that the restart has to fill it again.
        GamePackageManager.INSTANCE.setRegistered(Collections.emptyList());
        ((MainApplication) app).onCreate();
        // The entry loaded from disk equals the one the sync produced.
        assertEquals(Collections.singletonList(e), GamePackageManager.INSTANCE.getRegistered());
    }
}
