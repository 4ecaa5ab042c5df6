/*
 * Each call() reuses the factory from previous when it is an ExternalAudioProcessingFactory and
 * otherwise makes a new one. It then fits both stages before returning the factory. The Stage
 * adapter turns WebRTC's processing callbacks into calls on AudioChain's processors.
 */
package app.audio

import app.media.AudioChain
import com.dorvitix.reactnative.audio.processing.AudioProcessorInterface
import java.nio.ByteBuffer
import java.util.concurrent.Callable
import livekit.org.webrtc.AudioProcessingFactory
import livekit.org.webrtc.ExternalAudioProcessingFactory

// Audio processing factory for WebRTC: takes the previous factory (or a new external one) and
// installs the capture chain as capture post-processor and the music render source as render
// pre-processor.
class NoiseSuppressionFactoryHook(
    private val previous: Callable<AudioProcessingFactory>?,
    private val kind: Int,
) : Callable<AudioProcessingFactory> {

    override fun call(): AudioProcessingFactory {
        // A null previous, or one that yields another factory type, leads to a fresh external
        // factory.
        val factory = previous?.call() as? ExternalAudioProcessingFactory ?: ExternalAudioProcessingFactory()
        factory.setCapturePostProcessing(Stage(AudioChain.capture))
        factory.setRenderPreProcessing(Stage(AudioChain.musicRender))
        return factory
    }

    // Runs a processor on every frame; the chains check their own stages.
    private class Stage(val processor: AudioProcessorInterface) : ExternalAudioProcessingFactory.AudioProcessing {
        /**
         * Rate and channel count are forwarded unchanged to the processor.
         */
        override fun initialize(sampleRateHz: Int, numChannels: Int) =
            processor.initializeAudioProcessing(sampleRateHz, numChannels)

        override fun reset(newRate: Int) = processor.resetAudioProcessing(newRate)

        /**
         * Hands each frame's band count, frame count and buffer to the processor.
         */
        override fun process(numBands: Int, numFrames: Int, buffer: ByteBuffer) =
            processor.processAudio(numBands, numFrames, buffer)
    }
}
