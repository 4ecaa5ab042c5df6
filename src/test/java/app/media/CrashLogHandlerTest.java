package app.media;

import static org.junit.Assert.*;

import android.app.Application;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashLogHandlerTest {
    @Test
    public void logsThenChainsToThePreviousHandler() {
        List<Object> seen = new ArrayList<>();
        CrashLogHandler handler = new CrashLogHandler((t, e) -> { seen.add(t); seen.add(e); });
        Thread thread = new Thread("worker");
        IllegalStateException crash = new IllegalStateException("boom");
        handler.uncaughtException(thread, crash);

        assertEquals(List.of(thread, crash), seen);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("CorvelCrash").get(0);
        assertEquals("Uncaught exception on thread=worker: IllegalStateException: boom", item.msg);
        assertSame(crash, item.throwable);
        // Without a previous handler only the log line is written.
        new CrashLogHandler(null).uncaughtException(thread, new RuntimeException());
        assertEquals(2, ShadowLog.getLogsForTag("CorvelCrash").size());
    }
}
