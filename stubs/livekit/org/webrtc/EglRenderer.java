// Stand-in for WebRTC's EGL renderer (compile only: reached from leftover library fragments).
package livekit.org.webrtc;

import java.util.concurrent.CountDownLatch;

public class EglRenderer {
    public interface FrameListener {
    }

    public interface RenderListener {
    }

    public static void f(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        throw new UnsupportedOperationException();
    }

    public static void b(EglRenderer renderer, CountDownLatch latch, RenderListener listener) {
        throw new UnsupportedOperationException();
    }
}
