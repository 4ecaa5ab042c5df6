package app.media;

import android.media.MediaPlayer;

import app.webview.DispatchRunnable;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoSurfaceView owner;

    public MediaErrorListener(VideoSurfaceView videoSurfaceView) {
        owner = videoSurfaceView;
    }

    /**
     * Cancels the pending timeout first so that task does not also run after this error. Returning
     * false makes MediaPlayer also call its completion listener.
     */
    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer it, int what, int extra) {
        VideoSurfaceView owner2 = owner;
        DispatchRunnable dispatchRunnable = owner2.timeoutTask;
        if (dispatchRunnable != null) {
            owner2.mainHandler.removeCallbacks(dispatchRunnable);
        }
        owner2.timeoutTask = null;
        owner2.emitError();
        return false;
    }
}
