// Stand-in for WebRTC's audio processing factory (what the peer connection factory takes).
package livekit.org.webrtc;

/**
 * Declares no methods, unlike WebRTC's AudioProcessingFactory, which has createNative() returning
 * a pointer to a native audio processor.
 */
public interface AudioProcessingFactory {
}
