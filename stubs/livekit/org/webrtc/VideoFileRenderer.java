// Stand-in for WebRTC's video file renderer (compile only: reached from leftover library fragments).
package livekit.org.webrtc;

public class VideoFileRenderer {
    public static void c(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        throw new UnsupportedOperationException();
    }
}
