// Stand-in for WebRTC's external audio processing factory: holds the capture post-processing and
// render pre-processing stages that the audio device runs on each 10 ms frame.
package livekit.org.webrtc;

import java.nio.ByteBuffer;

public class ExternalAudioProcessingFactory implements AudioProcessingFactory {
    public interface AudioProcessing {
        void initialize(int sampleRateHz, int numChannels);

        void reset(int newRate);

        void process(int numBands, int numFrames, ByteBuffer buffer);
    }

    private volatile AudioProcessing capturePostProcessing;
    private volatile AudioProcessing renderPreProcessing;

    /**
     * Stages are only stored here for WavAudioDevice to fetch and run; WebRTC's factory passes
     * them to its native audio processing.
     */
    public void setCapturePostProcessing(AudioProcessing processing) {
        capturePostProcessing = processing;
    }

    public void setRenderPreProcessing(AudioProcessing processing) {
        renderPreProcessing = processing;
    }

    public AudioProcessing getCapturePostProcessing() {
        return capturePostProcessing;
    }

    public AudioProcessing getRenderPreProcessing() {
        return renderPreProcessing;
    }
}
