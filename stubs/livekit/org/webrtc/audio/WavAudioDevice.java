// Stand-in for the WebRTC audio device: plays 10 ms frames from a WAV file (or silence) as the mic
// through the capture post-processing, renders 48 kHz playout frames (the remote audio from a WAV, or
// silence) through the render pre-processing and the SDK's playout effects, and writes both out as WAV.
package livekit.org.webrtc.audio;

import com.dorvitix.reactnative.LiveKitReactNative;
import com.oney.WebRTCModule.WebRTCModuleOptions;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import livekit.org.webrtc.AudioProcessingFactory;
import livekit.org.webrtc.ExternalAudioProcessingFactory;

public final class WavAudioDevice {
    private WavAudioDevice() {}

    /** Mono samples on the 16-bit scale, as WebRTC hands them to the processors. */
    public static final class Wav {
        public final int rate;
        public final float[] samples;

        public Wav(int rate, float[] samples) {
            this.rate = rate;
            this.samples = samples;
        }
    }

    /** Runs one call with silent remote audio. */
    public static Wav[] run(File mic, int frames, File captureOut, File playoutOut) throws Exception {
        return run(mic, frames, captureOut, playoutOut, null);
    }

    /**
     * Runs one call: the mic is {@code mic} (at its own rate) or, when null, {@code frames} frames
     * of 48 kHz silence; the remote audio is {@code remote} (at its own rate, silence after its end)
     * or silence. Returns {capture, playout}; each is also written when its file is given.
     */
    public static Wav[] run(File mic, int frames, File captureOut, File playoutOut, File remote) throws Exception {
        // WebRTC's audio device records the microphone through Android's AudioRecord; here the mic
        // is a WAV file or zero samples, so no hardware is touched.
        Wav in = mic != null ? read(mic) : new Wav(48000, new float[frames * 480]);
        Wav far = remote != null ? read(remote) : new Wav(48000, new float[0]);
        int n = in.rate / 100;
        int count = (in.samples.length + n - 1) / n;
        ExternalAudioProcessingFactory.AudioProcessing capture = null;
        ExternalAudioProcessingFactory.AudioProcessing render = null;
        Callable<AudioProcessingFactory> factoryFactory = WebRTCModuleOptions.getInstance().audioProcessingFactoryFactory;
        AudioProcessingFactory factory = factoryFactory != null ? factoryFactory.call() : null;
        if (factory instanceof ExternalAudioProcessingFactory) {
            capture = ((ExternalAudioProcessingFactory) factory).getCapturePostProcessing();
            render = ((ExternalAudioProcessingFactory) factory).getRenderPreProcessing();
        }
        if (capture != null) capture.initialize(in.rate, 1);
        if (render != null) render.initialize(LiveKitReactNative.PLAYOUT_RATE, 1);
        int m = LiveKitReactNative.PLAYOUT_RATE / 100;
        float[] captured = new float[count * n];
        float[] played = new float[count * m];
        ByteBuffer micBuf = ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder());
        ByteBuffer playBuf = ByteBuffer.allocateDirect(m * 4).order(ByteOrder.nativeOrder());
        FloatBuffer micFloats = micBuf.asFloatBuffer();
        FloatBuffer playFloats = playBuf.asFloatBuffer();
        float[] frame = new float[m];
        // Frames are mono; the first argument of process() carries the channel count (1), as the
        // app's capture chain reads it.
        for (int f = 0; f < count; f++) {
            // Playout: the remote mix (read at the playout rate) through the render pre-processing,
            // then the effects.
            for (int i = 0; i < m; i++) {
                double at = (double) (f * m + i) * far.rate / (m * 100);
                int k = (int) at;
                playFloats.put(i, k + 1 < far.samples.length ? far.samples[k] + (float) (at - k) * (far.samples[k + 1] - far.samples[k]) : 0f);
            }
            if (render != null) render.process(1, m, playBuf);
            playFloats.get(0, frame);
            LiveKitReactNative.applyPlayout(frame, m);
            System.arraycopy(frame, 0, played, f * m, m);
            // Capture: the mic frame through the capture post-processing.
            for (int i = 0; i < n; i++) {
                int k = f * n + i;
                micFloats.put(i, k < in.samples.length ? in.samples[k] : 0f);
            }
            if (capture != null) capture.process(1, n, micBuf);
            micFloats.get(0, captured, f * n, n);
        }
        Wav[] out = {new Wav(in.rate, captured), new Wav(m * 100, played)};
        if (captureOut != null) write(captureOut, out[0]);
        if (playoutOut != null) write(playoutOut, out[1]);
        return out;
    }

    /** Reads a 16-bit PCM WAV; several channels are averaged to mono. */
    public static Wav read(File file) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) throw new IOException("not a WAV file: " + file);
        int pos = 12, channels = 0, rate = 0, bits = 0;
        while (pos + 8 <= b.limit()) {
            int id = b.getInt(pos), size = b.getInt(pos + 4);
            if (id == 0x20746d66) {
                channels = b.getShort(pos + 10);
                rate = b.getInt(pos + 12);
                bits = b.getShort(pos + 22);
            } else if (id == 0x61746164) {
                if (bits != 16 || channels < 1) throw new IOException("only 16-bit PCM WAV is played: " + file);
                size = Math.min(size, b.limit() - pos - 8);
                float[] s = new float[size / 2 / channels];
                for (int i = 0; i < s.length; i++) {
                    float sum = 0f;
                    for (int c = 0; c < channels; c++) sum += b.getShort(pos + 8 + (i * channels + c) * 2);
                    s[i] = sum / channels;
                }
                return new Wav(rate, s);
            }
            pos += 8 + size + (size & 1);
        }
        throw new IOException("no audio data in " + file);
    }

    /** Writes a mono 16-bit PCM WAV, clamping to the 16-bit range. */
    public static void write(File file, Wav wav) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44 + wav.samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x46464952).putInt(36 + wav.samples.length * 2).putInt(0x45564157);
        b.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1).putInt(wav.rate)
            .putInt(wav.rate * 2).putShort((short) 2).putShort((short) 16);
        b.putInt(0x61746164).putInt(wav.samples.length * 2);
        for (float v : wav.samples) b.putShort((short) Math.round(Math.max(-32768f, Math.min(32767f, v))));
        Files.write(file.toPath(), b.array());
    }
}
