/*
 * Shared audio state guarded by lock: two 48000-float sample buffers, read and write positions,
 * counters, a peak value and the capturing and paused flags. resetCounters starts a capture run
 * and stopRecording ends one. Both change state only while holding lock, then call notifyAll so
 * threads waiting on that monitor wake up and see the new flags. The class also holds one decoder
 * and one drawable factory.
 */
package app.media;

public abstract class AudioBuffers {
    public static final float[] captureBuffer;
    public static final float[] renderBuffer;
    public static final Object lock;
    public static int bufferedCount;
    public static int readPos;
    public static volatile long processedCount;
    public static float peak;
    public static volatile boolean capturing = false;
    public static volatile boolean paused = false;
    public static volatile float volume = 0.6F;
    public static int writeIndex = 0;
    public static final AnimatedImageDecoder decoder = new AnimatedImageDecoder();
    public static final AnimatedDrawableFactory drawableFactory = new AnimatedDrawableFactory();

    public static final void resetCounters() {
        Object object = lock;
        synchronized (object) {
            bufferedCount = 0;
            readPos = 0;
            writeIndex = 0;
            processedCount = 0L;
            peak = 0.0F;
            paused = false;
            capturing = true;
            // notifyAll must run while the lock is still held, or it throws
            // IllegalMonitorStateException.
            object.notifyAll();
        }
    }

    /**
     * Unlike resetCounters, leaves processedCount and peak untouched.
     */
    public static final void stopRecording() {
        Object object = lock;
        synchronized (object) {
            capturing = false;
            paused = false;
            writeIndex = 0;
            bufferedCount = 0;
            readPos = 0;
            // Waiters are woken after capturing is cleared, so they find it false and can stop
            // waiting.
            object.notifyAll();
        }
    }

    static {
        lock = new Object();
        captureBuffer = new float[48000];
        renderBuffer = new float[48000];
    }
}
