/*
 * Bridges a SurfaceTexture to a GLSurfaceView: every available frame calls requestRender, which
 * GLSurfaceView accepts from any thread.
 */
package app.surface;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

/** Asks the GL view for a draw each time its SurfaceTexture has a new frame. */
public final class FrameCallback implements SurfaceTexture.OnFrameAvailableListener {
    public final GLSurfaceView view;
    public final int kind;

    public FrameCallback(GLSurfaceView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // This only matters in the view's dirty render mode, because continuous mode redraws
        // anyway.
        view.requestRender();
    }
}
