// Stand-in for the LiveKit React Native fork's simulcast encoder wrapper (video), under the called names; compile-only.
package com.dorvitix.reactnative.video;

import livekit.org.webrtc.VideoEncoder;
import livekit.org.webrtc.VideoFrame;

public class SimulcastVideoEncoderFactoryWrapper {
    public static class StreamEncoderWrapper {
        public static Object a(StreamEncoderWrapper w, VideoEncoder.Settings settings, VideoEncoder.Callback callback) { return null; }

        public static Object b(StreamEncoderWrapper w, VideoFrame frame, VideoEncoder.EncodeInfo info) { return null; }

        public static Object c(StreamEncoderWrapper w) { return null; }

        public static Object d(StreamEncoderWrapper w) { return null; }

        public static Object e(StreamEncoderWrapper w) { return null; }

        public static Object f(StreamEncoderWrapper w) { return null; }

        public static Object g(StreamEncoderWrapper w) { return null; }

        public static Object h(StreamEncoderWrapper w) { return null; }
    }
}
