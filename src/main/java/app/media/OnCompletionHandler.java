/*
 * MediaPlayer completion listener that passes each completion callback to its owning
 * VideoSurfaceView through emitVideoComplete.
 */
package app.media;

import android.media.MediaPlayer;

public final class OnCompletionHandler implements MediaPlayer.OnCompletionListener {
    public final VideoSurfaceView owner;

    public OnCompletionHandler(VideoSurfaceView owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        owner.emitVideoComplete();
    }
}
