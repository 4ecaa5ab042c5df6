// Stand-in for libpag's PAGFile. The stand-in reads the plainest form of a .pag file: the magic "PAG",
// a version byte, then the frame rate (float) and the frame count (int), little-endian. Anything else
// does not load (null).
package org.libpag;

import android.content.res.AssetManager;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PAGFile extends PAGComposition {
    public interface LoadListener {
        void onLoad(PAGFile result);
    }

    private PAGFile(float frameRate, int numFrames) {
        super(frameRate, numFrames);
    }

    public static PAGFile Load(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static PAGFile Load(AssetManager manager, String path) {
        try (InputStream in = manager.open(path)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * libpag decodes the full PAG binary format in native code; this reader accepts only the
     * 12-byte header described above and gives null for anything else.
     */
    private static PAGFile read(InputStream in) throws IOException {
        byte[] head = in.readNBytes(12);
        if (head.length < 12 || head[0] != 'P' || head[1] != 'A' || head[2] != 'G') return null;
        ByteBuffer b = ByteBuffer.wrap(head, 4, 8).order(ByteOrder.LITTLE_ENDIAN);
        float frameRate = b.getFloat();
        int numFrames = b.getInt();
        if (!(frameRate > 0) || numFrames <= 0) return null;
        return new PAGFile(frameRate, numFrames);
    }

    // Shortened member named by a leftover fragment (app.webview.DispatchRunnable); compile-only.
    public static void b(String path, LoadListener listener) {}
}
