// Stand-in for WebRTC's video encoder types (compile only: reached from leftover library fragments).
package livekit.org.webrtc;

public interface VideoEncoder {
    class Settings {
    }

    interface Callback {
    }

    class EncodeInfo {
    }
}
