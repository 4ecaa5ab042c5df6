/*
 * Runs a kind-15 TaskRunnable on the test thread while AecRecorder is marked as recording with an
 * empty sample queue, and expects the run to clear the recording flag.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.app.Application;
import app.media.AecRecorder;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskRunnableTest {
    // A recording file that kind 15 cannot open ends the session: the recording flag is cleared.
    @Test
    public void aecWriterEndsTheSessionWhenAFileCannotBeOpened() throws Exception {
        File dir = Files.createTempDirectory("aecrec").toFile();
        // Both fields are static, so they are set here rather than left over from other tests.
        AecRecorder.sampleQueue.clear();
        AecRecorder.recording = true;
        new TaskRunnable(dir, new File(dir, "capture.zrec"), new File(dir, "processed.zrec"), 15).run();
        assertFalse(AecRecorder.recording);
    }
}
