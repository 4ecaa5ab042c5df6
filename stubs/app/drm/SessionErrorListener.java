// Stand-in for media3 internals (SessionErrorListener); compile-only.
package app.drm;

public interface SessionErrorListener {
    void onSessionError(int a0, Object a1, Exception a2);
}
