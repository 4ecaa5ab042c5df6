package app.media;

import android.util.Log;

import app.tasks.TaskRunnable;
import app.text.Strings;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Diagnostic recorder for the echo-cancellation pipeline. Active only when an `aecrec` folder
 * exists in the directory given to [configure]. While an `aecrec.on` marker is present there,
 * a session writes render / capture / processed `.zrec` files; it stops when the marker goes
 * away or after three minutes.
 */
public abstract class AecRecorder {

    /** Samples handed from the audio thread to the writer thread. */
    public static final LinkedBlockingQueue sampleQueue = new LinkedBlockingQueue<>();

    /** True when the `aecrec` folder exists. */
    public static volatile boolean diagnosticsEnabled;

    /** Counts frames between marker probes. */
    public static int frameCounter;

    /** Session output directory (`aecrec/`). Null when no base directory is set. */
    public static volatile File recordingDir;

    /** True while actually writing a session. */
    public static volatile boolean recording;

    /** When the active session began; used to auto-stop after the 3 min cap. */
    public static volatile long recordingStartNanos;

    /**
     * Copies [count] float samples from [buffer] (native order), clamps them to int16 and offers
     * them to the [sampleQueue]. [ByteBuffer.duplicate] keeps the caller's position untouched.
     */
    public static void enqueueCapture(ByteBuffer buffer, int mode, int count, int sampleRate) {
        // Nothing is queued for a zero or negative count.
        if (count <= 0) return;
        ByteBuffer view = buffer.duplicate();
        // Byte order is set on the duplicate only, and clear() moves it to position 0 with full
        // limit, so samples are always read from the buffer's start whatever the caller's
        // position.
        view.order(ByteOrder.nativeOrder());
        ((Buffer) view).clear();
        FloatBuffer fb = view.asFloatBuffer();
        short[] data = new short[count];
        for (int i = 0; i < count; i++) {
            // Absolute get(i) throws IndexOutOfBoundsException when count exceeds capacity / 4.
            float v = fb.get(i);
            // clamp to int16
            if (v > 32767f) v = 32767f;
            else if (v < -32768f) v = -32768f;
            // Clamping first matters: (short) 40000 would wrap to -25536. The cast truncates
            // toward zero, e.g. -1.9f gives -1, and NaN gives 0.
            data[i] = (short) (int) v;
        }
        // The queue is unbounded, so offer always succeeds and never blocks the audio thread.
        sampleQueue.offer(new AecSample(mode, System.nanoTime(), sampleRate, data));
    }

    public static final void configure(File dir) {
        // A null dir clears recordingDir and turns diagnostics off.
        recordingDir = dir != null ? new File(dir, "aecrec") : null;
        boolean exists = false;
        // Checked once here; a folder created later is seen only on the next configure call.
        // Any Throwable from the check counts as no folder.
        try {
            File current = recordingDir;
            if (current != null && current.isDirectory()) {
                exists = true;
            }
        } catch (Throwable ignored) {}
        AecRecorder.diagnosticsEnabled = exists;
        AudioDelayProbe.active = diagnosticsEnabled;
        Log.i("CorvelAecRec", "test device: "+ diagnosticsEnabled
                +" (diagnostics "+(diagnosticsEnabled ? "on" : "off")+")");
    }

    /** True when the `rawmic.on` marker asks for a raw-mic test (AEC3 off). */
    public static final boolean isRawMicTest() {
        File dir = recordingDir;
        return dir != null && new File(dir, "rawmic.on").exists();
    }

    /**
     * Decides for a call whether the AI echo canceller is enabled, and checks the raw-mic marker.
     *
     * @return true when AEC3 should be turned off for this call
     */
    public static final boolean resolveAecMode() {
        boolean rawMicOn = false;
        // Hybrid mode takes precedence over every marker and always returns false.
        if (AiAecProcessor.hybridActive) {
            AiAecProcessor.setEnabled(true);
            Log.i("CorvelAecRec", "hybrid check: AEC3 linear + AiAec "
                    .concat(AiAecProcessor.enabled ? "on" : "FAILED \u2192 AEC3 linear only"));
            return false;
        }
        // Without the user setting, the aiaec.on marker can still enable AiAec; with no
        // recordingDir no marker is read and the result is false.
        if (!AiAecProcessor.preferred) {
            File dir = recordingDir;
            if (dir == null || !new File(dir, "aiaec.on").exists()) {
                AiAecProcessor.setEnabled(false);
                File markerDir = recordingDir;
                if (markerDir != null && new File(markerDir, "rawmic.on").exists()) {
                    rawMicOn = true;
                }
                Log.i("CorvelAecRec", "raw mic test check: ".concat(rawMicOn ? "ON \u2192 AEC3 disabled" : "off"));
                return rawMicOn;
            }
        }
        AiAecProcessor.setEnabled(true);
        // Availability is read only after setEnabled(true) has run.
        boolean available = AiAecProcessor.enabled;
        Log.i("CorvelAecRec",
                "ai aec check: ".concat(available ? "ON \u2192 AEC3 off, AiAec on" : "AiAec unavailable \u2192 AEC3"));
        return available;
    }

    /**
     * Called per processed frame. Every 100 calls it probes the `aecrec.on` marker to start or
     * stop a session (with the 3-minute cap); while recording it enqueues the frame.
     */
    public static final void processFrame(int count, int sampleRate, ByteBuffer dsp) {
        if (!AecRecorder.diagnosticsEnabled) return;

        // Markers are probed on every 100th diagnostic frame, so starting and stopping lag by up
        // to 99 frames.
        if (++AecRecorder.frameCounter >= 100) {
            AecRecorder.frameCounter = 0;
            File dir = AecRecorder.recordingDir;
            if (dir != null) {
                File marker = new File(dir, "aecrec.on");
                boolean exists = marker.exists();
                if (!AecRecorder.recording && exists) {
                    // Locale.US keeps the timestamp digits ASCII whatever the device locale.
                    String ts = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
                            .format(new Date());
                    File renderFile = new File(dir, Strings.concat("render-", ts, ".zrec"));
                    File captureFile = new File(dir, Strings.concat("capture-", ts, ".zrec"));
                    File processFile = new File(dir, Strings.concat("processed-", ts, ".zrec"));
                    // Leftover samples are dropped before the writer starts, so they don't land in
                    // the new session's files.
                    AecRecorder.sampleQueue.clear();
                    Thread t = new Thread(new TaskRunnable(renderFile, captureFile, processFile, 15), "CorvelAecRec");
                    // Daemon, so the writer thread never keeps the process alive.
                    t.setDaemon(true);
                    t.start();
                    // Start time is written before the volatile recording flag, so a thread that
                    // sees recording true also sees this time.
                    AecRecorder.recordingStartNanos = System.nanoTime();
                    AecRecorder.recording = true;
                    Log.i("CorvelAecRec", "start \u2192 " + renderFile.getName() + " / " + captureFile.getName());
                } else if (AecRecorder.recording) {
                    // 180000000000 ns is 180 s, the three-minute cap; expiry is checked only while
                    // the marker still exists.
                    boolean expired = exists
                            && (System.nanoTime() - AecRecorder.recordingStartNanos > 180000000000L);
                    if (!exists || expired) {
                        // recording is cleared before the sentinel is queued, so this frame is not
                        // enqueued after it.
                        AecRecorder.recording = false;
                        // Deleting the marker stops the next probe from starting a new session
                        // right after the cap.
                        try { marker.delete(); } catch (Throwable ignored) {}
                        // mode -1 tells the writer thread that the session ended
                        AecRecorder.sampleQueue.offer(new AecSample(-1, 0L, 0, new short[0]));
                        Log.i("CorvelAecRec", "stop");
                    }
                }
            }
        }

        if (AecRecorder.recording) {
            // Processed frames are queued with mode 1.
            AecRecorder.enqueueCapture(dsp, 1, count, sampleRate);
        }
    }
}
