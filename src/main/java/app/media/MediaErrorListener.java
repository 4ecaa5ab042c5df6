/*
 * On a MediaPlayer error, cancels the owner's pending timeout task on its main handler, clears it
 * and reports the video as complete. Returning false marks the error as unhandled, so MediaPlayer
 * also calls its completion listener.
 */
package app.media;

import android.media.MediaPlayer;

import app.webview.DispatchRunnable;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoSurfaceView owner;

    public MediaErrorListener(VideoSurfaceView owner) {
        this.owner = owner;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        DispatchRunnable timeoutTask = owner.timeoutTask;
        if (timeoutTask != null) {
            owner.mainHandler.removeCallbacks(timeoutTask);
        }
        owner.timeoutTask = null;
        owner.emitVideoComplete();
        return false;
    }
}
