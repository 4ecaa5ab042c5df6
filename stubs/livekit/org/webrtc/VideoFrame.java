// Stand-in for WebRTC's video frame (compile only: reached from leftover library fragments).
package livekit.org.webrtc;

public class VideoFrame {
    public interface I420Buffer {
    }
}
