package app.media;

import android.util.Log;

/**
 * Logs an uncaught exception, then hands it on to the handler that was installed before.
 * A failure while logging is ignored so the original crash still reaches that handler.
 */
public final class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashLogHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // getMessage() may be null; string concatenation then prints "null" rather than
            // failing.
            Log.e("CorvelCrash", "Uncaught exception on thread=" + thread.getName() + ": " + throwable.getClass().getSimpleName() + ": " + throwable.getMessage(), throwable);
        } catch (Throwable ignored) {
            // Logging failed; just fall through to the previous handler.
        }
        // With no previous handler, logging is the only thing done for the exception.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
