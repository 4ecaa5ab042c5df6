package app.media;

public abstract class AudioBuffers {
    public static final float[] captureBuffer;
    public static final float[] renderBuffer;
    public static final Object lock;
    public static int captureCount;
    public static int renderCount;
    public static volatile long lastTimestamp;
    public static float level;
    public static volatile boolean recording = false;
    public static volatile boolean flushing = false;
    public static volatile float gain = 0.6F;
    public static int frameIndex = 0;
    public static final AnimatedImageDecoder decoder = new AnimatedImageDecoder();
    public static final AnimatedDrawableFactory drawableFactory = new AnimatedDrawableFactory();

    /**
     * Starts a fresh recording: counters, timestamp and level go to zero, then waiters on lock are
     * woken to see the new state.
     */
    public static final void resetCounters() {
        Object object = lock;
        synchronized (object) {
            captureCount = 0;
            renderCount = 0;
            frameIndex = 0;
            lastTimestamp = 0L;
            level = 0.0F;
            flushing = false;
            recording = true;
            object.notifyAll();
        }
    }

    /**
     * Unlike resetCounters, leaves lastTimestamp and level untouched.
     */
    public static final void stopRecording() {
        Object object = lock;
        synchronized (object) {
            recording = false;
            flushing = false;
            frameIndex = 0;
            captureCount = 0;
            renderCount = 0;
            object.notifyAll();
        }
    }

    static {
        lock = new Object();
        // Both buffers are allocated once at 48000 floats; resets clear the counts, never the
        // contents.
        captureBuffer = new float[48000];
        renderBuffer = new float[48000];
    }
}
