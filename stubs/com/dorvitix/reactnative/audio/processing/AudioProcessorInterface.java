// Stand-in for the LiveKit React Native audio processor interface (an external capture/render stage).
package com.dorvitix.reactnative.audio.processing;

import java.nio.ByteBuffer;

public interface AudioProcessorInterface {
    boolean isEnabled();

    String getName();

    void initializeAudioProcessing(int sampleRateHz, int numChannels);

    void resetAudioProcessing(int newRate);

    void processAudio(int numBands, int numFrames, ByteBuffer buffer);
}
