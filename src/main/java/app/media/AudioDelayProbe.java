/*
 * Measures how much far-end playback audio leaks into the microphone and at what delay. Two
 * 512-entry ring buffers hold one level in dB per step, addressed through the running counters
 * farIndex and micIndex. computeDbfs turns a buffer of float samples into one such level.
 * logCorrelation takes the last 100 mic levels, shifts the far levels back by up to 60 steps to
 * find the best-matching lag, and then logs the mic level with far audio active versus quiet.
 */
package app.media;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Locale;

public abstract class AudioDelayProbe {
    /**
     * Every slot starts at -100, the same floor computeDbfs returns for near-silence, so unfilled
     * slots read as silence.
     */
    public static final float[] farLevels = new float[512];
    public static final float[] micLevels;
    public static int sampleCount;
    /**
     * These are running counters, not slot numbers: readers wrap them with % 512, and volatile
     * makes updates from another thread visible.
     */
    public static volatile int farIndex;
    public static volatile int micIndex;
    public static volatile boolean active;

    static {
        for (int i = 0; i < 512; i++) {
            farLevels[i] = -100.0F;
        }
        float[] micLevels2 = new float[512];
        for (int i2 = 0; i2 < 512; i2++) {
            micLevels2[i2] = -100.0F;
        }
        micLevels = micLevels2;
    }

    /**
     * Returns the RMS of the first count floats in dBFS, scaled by 32768 for the 16-bit sample
     * range. Example: an RMS of 3276.8 gives 0.1, which is -20 dB. Anything below 1e-5 returns the
     * -100 floor, and count = 0 yields NaN. It reads a duplicate, so the caller's position is
     * untouched.
     */
    public static float computeDbfs(ByteBuffer buffer, int count) {
        ByteBuffer view = buffer.duplicate().order(ByteOrder.nativeOrder());
        ((Buffer) view).clear();
        FloatBuffer floats = view.asFloatBuffer();
        double sumOfSquares = 0.0d;
        for (int i = 0; i < count; i++) {
            double d = floats.get(i);
            sumOfSquares += d * d;
        }
        double rms = Math.sqrt(sumOfSquares / count) / 32768.0d;
        if (rms < 1.0E-5d) {
            return -100.0F;
        }
        return (float) (Math.log10(rms) * 20.0d);
    }

    // Finds the far-end lag (0..60 steps) that best correlates with the mic levels
    // over the last 100 entries and logs how much far-end audio leaks into the mic.
    public static void logCorrelation() {
        float[] farSnap = farLevels;
        // Both counters are read once so the window stays fixed while they move. Requiring micIdx
        // >= 101 and farIdx >= 161 ensures there are 100 mic entries, and 100 far entries plus the
        // 60-step maximum lag.
        int micIdx = micIndex;
        int farIdx = farIndex;
        if (micIdx >= 101 && farIdx >= 161) {
            float[] mic = new float[100];
            for (int i = 0; i < 100; i++) {
                mic[i] = micLevels[((micIdx - 100) + i) % 512];
            }
            // -2 is below any possible correlation (-1..1), so lag 0 is always taken first. The
            // strict > keeps the smaller lag on ties.
            float bestCorr = -2.0F;
            int bestLag = 0;
            float corrAtZeroLag = 0.0F;
            for (int lag = 0; lag < 61; lag++) {
                float[] far = new float[100];
                for (int i = 0; i < 100; i++) {
                    // The index steps back by the lag and the double modulo maps it into 0..511.
                    // Example: farIdx 600, i 0, lag 10 gives 490.
                    far[i] = farSnap[((((farIdx - 100) + i) - lag) % 512 + 512) % 512];
                }
                double sm = 0.0d;
                double sf = 0.0d;
                for (int i = 0; i < 100; i++) {
                    sm += mic[i];
                    sf += far[i];
                }
                double mm = sm / 100.0d;
                double mf = sf / 100.0d;
                double cov = 0.0d;
                double dots = 0.0d;
                double farDots = 0.0d;
                for (int i = 0; i < 100; i++) {
                    double dm = mic[i] - mm;
                    double df = far[i] - mf;
                    cov += dm * df;
                    dots += dm * dm;
                    farDots += df * df;
                }
                float corr;
                // Pearson correlation of the two windows. A near-constant window, with a variance
                // sum below 1e-6, gets 0 instead of a division by almost zero.
                if (!(dots < 1.0E-6d) && !(farDots < 1.0E-6d)) {
                    corr = (float) (cov / Math.sqrt(dots * farDots));
                } else {
                    corr = 0.0F;
                }
                if (lag == 0) {
                    corrAtZeroLag = corr;
                }
                if (corr > bestCorr) {
                    bestCorr = corr;
                    bestLag = lag;
                }
            }
            float[] farAtBestLag = new float[100];
            for (int i = 0; i < 100; i++) {
                farAtBestLag[i] = farSnap[((((farIdx - 100) + i) - bestLag) % 512 + 512) % 512];
            }
            float floorSum = 0.0F;
            int leakCount = 0;
            int floorCount = 0;
            float leakMicSum = 0.0F;
            float leakFarSum = 0.0F;
            for (int i = 0; i < 100; i++) {
                float farDb = farAtBestLag[i];
                // Entries where the far end is above -45 dB count as far-active, and the rest give
                // the mic's quiet floor. Example: if the mic averages -30 dB while far is active
                // and -50 dB while quiet, the log shows leak=20dB.
                if (farDb > -45.0F) {
                    leakCount++;
                    leakMicSum += mic[i];
                    leakFarSum += farDb;
                } else {
                    floorCount++;
                    floorSum += mic[i];
                }
            }
            // At least 20 far-active entries out of 100 are needed to log. Because the window is
            // exactly 100, leakCount doubles as the active percentage, and the lag is printed as
            // 10 ms per step. If there are no quiet entries, the floor and the leak print as NaN.
            if (leakCount >= 20) {
                float leakMicDb = leakMicSum / ((float) leakCount);
                float leakFarDb = leakFarSum / ((float) leakCount);
                float floorMicDb = floorCount > 0 ? floorSum / ((float) floorCount) : Float.NaN;
                String format = String.format(Locale.US, "far=%.0fdB mic(farActive)=%.0fdB mic(farQuiet)=%.0fdB leak=%.0fdB lag=%dms corr=%.2f corr0=%.2f active=%d%%", leakFarDb, leakMicDb, floorMicDb, leakMicDb - floorMicDb, bestLag * 10, bestCorr, corrAtZeroLag, leakCount);
                Log.i("VoiceEcho", format);
            }
        }
    }
}
