/*
 * Ends the latest android.os.Trace section on close, for try-with-resources blocks.
 */
package app.trace;

import android.os.Trace;

public final class TraceSection implements AutoCloseable {
    @Override
    public final void close() {
        Trace.endSection();
    }
}
