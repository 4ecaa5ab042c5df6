package app.media;

import static org.junit.Assert.*;

import android.app.Application;
import app.tasks.StartupTask;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamePackageManagerTest {
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("www/index.html"));
            z.write("<html>ludo</html>".getBytes());
            z.closeEntry();
        }
        return out.toByteArray();
    }

    private static String entry(String id, String status, int minCode, String url, int size, String md5) {
        return "{\"id\":\"" + id + "\",\"version\":\"3\",\"status\":\"" + status + "\",\"minVersionCode\":" + minCode
                + ",\"url\":\"" + url + "\",\"size\":" + size + ",\"md5\":\"" + md5 + "\",\"prefix\":\"/" + id + "/\",\"exclude\":[\"x.map\"]}";
    }

    @Test
    public void syncInstallsOnlyTheGoodEntryAndRestartLoadsIt() throws Exception {
        byte[] zip = zip();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        try (MockWebServer server = new MockWebServer()) {
            String pkg = server.url("/pkg.zip").toString();
            String manifest = "{\"packages\":[" + entry("ludo", "actived", 500, pkg, zip.length, md5) + ","
                    + entry("off", "disabled", 0, pkg, zip.length, md5) + ","
                    + entry("newer", "actived", 999, pkg, zip.length, md5) + ","
                    + entry("bad", "actived", 0, pkg, zip.length, "00112233445566778899aabbccddeeff") + "]}";
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest r) {
                    if (r.getPath().equals("/manifest.json")) return new MockResponse().setBody(manifest);
                    return new MockResponse().setBody(new Buffer().write(zip));
                }
            });
            File base = Files.createTempDirectory("games").toFile();
            GamePackageManager.INSTANCE.setBaseDir(base);
            GamePackageManager.INSTANCE.setSTABLE_URL(server.url("/manifest.json").toString());
            new StartupTask(6).run();

            assertEquals(3, server.getRequestCount()); // manifest, ludo and bad downloads
            assertEquals(1, GamePackageManager.INSTANCE.getRegistered().size());
            ZoneEntry e = GamePackageManager.INSTANCE.getRegistered().get(0);
            assertEquals("ludo", e.id);
            assertEquals("/ludo/", e.prefix);
            assertEquals(new File(base, "packages/ludo/3"), e.root);
            assertEquals("<html>ludo</html>", new String(Files.readAllBytes(new File(e.root, "www/index.html").toPath())));
            assertArrayEquals(new String[] {"ludo"}, new File(base, "packages").list());

            GamePackageManager.INSTANCE.setRegistered(java.util.Collections.emptyList());
            GamePackageManager.INSTANCE.loadInstalledFromDisk();
            assertEquals(e, GamePackageManager.INSTANCE.getRegistered().get(0));
        }
    }
}
