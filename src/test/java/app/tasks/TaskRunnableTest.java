package app.tasks;

import static org.junit.Assert.*;

import android.app.Application;
import app.media.AecRecorder;
import app.media.AecSample;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskRunnableTest {
    // J18: kind 15 writes each queued frame to the file of its mode and closes the files on mode -1.
    @Test
    public void aecWriterWritesTheThreeRecordingFilesUntilModeMinusOne() throws Exception {
        File dir = Files.createTempDirectory("aecrec").toFile();
        File render = new File(dir, "render.zrec"), capture = new File(dir, "capture.zrec"), processed = new File(dir, "processed.zrec");
        AecRecorder.sampleQueue.clear();
        AecRecorder.sampleQueue.offer(new AecSample(0, 11L, 48000, new short[]{1, -2}));
        AecRecorder.sampleQueue.offer(new AecSample(1, 12L, 16000, new short[]{300}));
        AecRecorder.sampleQueue.offer(new AecSample(2, 13L, 48000, new short[]{-32768, 32767, 5}));
        AecRecorder.sampleQueue.offer(new AecSample(0, 14L, 48000, new short[0]));
        AecRecorder.sampleQueue.offer(new AecSample(-1, 0L, 0, new short[0]));
        AecRecorder.sampleQueue.offer(new AecSample(0, 15L, 48000, new short[]{9}));

        new TaskRunnable(render, capture, processed, 15).run();

        try (DataInputStream in = new DataInputStream(new FileInputStream(render))) {
            assertEquals(11L, in.readLong());
            assertEquals(48000, in.readInt());
            assertEquals(2, in.readInt());
            assertEquals(1, in.readShort());
            assertEquals(-2, in.readShort());
            assertEquals(14L, in.readLong());
            assertEquals(48000, in.readInt());
            assertEquals(0, in.readInt());
            assertEquals(-1, in.read());
        }
        assertEquals(8 + 4 + 4 + 2, capture.length());
        assertEquals(8 + 4 + 4 + 6, processed.length());
        try (DataInputStream in = new DataInputStream(new FileInputStream(processed))) {
            in.skipBytes(16);
            assertEquals(-32768, in.readShort());
            assertEquals(32767, in.readShort());
        }
        // The writer stopped at -1: the frame queued after it is still waiting.
        assertEquals(1, AecRecorder.sampleQueue.size());
        AecRecorder.sampleQueue.clear();

        // A file that cannot be opened ends the session: the recording flag is cleared.
        AecRecorder.recording = true;
        new TaskRunnable(dir, capture, processed, 15).run();
        assertFalse(AecRecorder.recording);
    }
}
