/*
 * Defers a SurfaceTexture event to VideoSurfaceView so it can run later as a Runnable. Type 0
 * calls onSurfaceAvailable, and every other type calls onSurfaceReady; both get the stored owner
 * and texture.
 */
package app.media;

import android.graphics.SurfaceTexture;

public final class SurfaceTextureCallback implements Runnable
{
    public final int type;
    public final VideoSurfaceView owner;
    public final SurfaceTexture texture;

    public SurfaceTextureCallback(final VideoSurfaceView owner, final SurfaceTexture texture, final int type) {
        this.type = type;
        this.owner = owner;
        this.texture = texture;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default: {
                VideoSurfaceView.onSurfaceReady(this.owner, this.texture);
                return;
            }
            case 0: {
                VideoSurfaceView.onSurfaceAvailable(this.owner, this.texture);
                return;
            }
        }
    }
}
