// Stand-in for SVGAPlayer's SVGAParser. It reads the plainest SVGA form, a zip holding the JSON
// "movie.spec" (movie.viewBox.width/height, movie.fps, movie.frames), on a worker thread and reports
// onComplete with the movie, or onError for anything it cannot read (e.g. the protobuf 2.x form).
package com.opensource.svgaplayer;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.json.JSONObject;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final SVGAParser shared = new SVGAParser();
    private static final ExecutorService worker = Executors.newCachedThreadPool();

    public static SVGAParser shareParser() {
        return shared;
    }

    /** Nothing to set up: the stand-in keeps no cache of its own. */
    public void init(Context context) {}

    public void decodeFromURL(URL url, ParseCompletion callback) {
        worker.execute(() -> {
            try (InputStream in = url.openStream()) {
                parse(in, callback);
            } catch (IOException e) {
                callback.onError();
            }
        });
    }

    /**
     * cacheKey is ignored in this stub, while SVGAPlayer uses it to cache the unpacked movie.
     */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        worker.execute(() -> {
            try {
                parse(inputStream, callback);
            } finally {
                if (closeInputStream) {
                    try { inputStream.close(); } catch (IOException ignored) {}
                }
            }
        });
    }

    private static void parse(InputStream in, ParseCompletion callback) {
        SVGAVideoEntity entity = null;
        try {
            ZipInputStream zip = new ZipInputStream(in);
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (!e.getName().equals("movie.spec")) continue;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                zip.transferTo(out);
                JSONObject movie = new JSONObject(out.toString(StandardCharsets.UTF_8)).getJSONObject("movie");
                JSONObject box = movie.getJSONObject("viewBox");
                entity = new SVGAVideoEntity(box.getDouble("width"), box.getDouble("height"),
                        movie.getInt("fps"), movie.getInt("frames"));
                break;
            }
        } catch (Exception e) {
            entity = null;
        }
        // The callback runs on the worker thread in this stub, unlike SVGAPlayer, which posts it
        // to the main thread.
        if (entity == null) callback.onError();
        else callback.onComplete(entity);
    }
}
