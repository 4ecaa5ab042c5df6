// Stand-in for media3 internals (EventDispatcher2); compile-only.
package app.playback;

public interface EventDispatcher2 {
    void onSessionError(Integer a0, app.source.Measurement a1, Exception a2);
    void dispatchEvent(Integer a0, mediasource.Measurement a1, int a2);
}
