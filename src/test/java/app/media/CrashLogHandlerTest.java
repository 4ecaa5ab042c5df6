/*
 * Checks that MainApplication.onCreate installs a CrashLogHandler as the default
 * uncaught-exception handler. When called, it logs under CorvelCrash with the thread name,
 * exception class and message, attaches the throwable, and then passes the same thread and
 * throwable on to the handler that was installed before it; with no previous handler it only logs.
 * The process-wide default handler is saved first and restored in finally so other tests keep
 * theirs.
 */
package app.media;

import static org.junit.Assert.*;

import com.brateren.zulalive.MainApplication;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashLogHandlerTest {
    @Test
    public void startInstallsAHandlerThatLogsThenChainsToThePreviousOne() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Object> seen = new ArrayList<>();
        // A recording handler is set before onCreate so that it becomes the one the new handler
        // chains to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { seen.add(t); seen.add(e); });
        try {
            ((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
            Thread thread = new Thread("worker");
            IllegalStateException crash = new IllegalStateException("boom");
            // Called directly, so no thread has to die for the test.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, crash);

            assertEquals(List.of(thread, crash), seen);
            ShadowLog.LogItem item = ShadowLog.getLogsForTag("CorvelCrash").get(0);
            assertEquals("Uncaught exception on thread=worker: IllegalStateException: boom", item.msg);
            assertSame(crash, item.throwable);
            // Without a previous handler only the log line is written.
            new CrashLogHandler(null).uncaughtException(thread, new RuntimeException());
            assertEquals(2, ShadowLog.getLogsForTag("CorvelCrash").size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
