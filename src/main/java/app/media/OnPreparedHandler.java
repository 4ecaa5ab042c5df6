/*
 * When the MediaPlayer finishes preparing, marks the owning view as prepared, cancels its pending
 * timeout, applies the mute state, reports the duration to React as a VideoEvent, and then starts
 * playback.
 */
package app.media;

import android.content.Context;
import android.media.MediaPlayer;

import app.events.VideoEvent;
import uihelper.ViewEventHelper;
import app.webview.DispatchRunnable;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;

public final class OnPreparedHandler implements MediaPlayer.OnPreparedListener {
    public final VideoSurfaceView owner;

    public OnPreparedHandler(VideoSurfaceView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        VideoSurfaceView v = owner;
        v.prepared = true;
        DispatchRunnable task = v.timeoutTask;
        // The timeout task is removed so it cannot fire once preparation has succeeded, and the
        // field is cleared so it is not removed a second time.
        if (task != null) v.mainHandler.removeCallbacks(task);
        v.timeoutTask = null;
        // When muted, both channels get 0, otherwise both get 1.
        float volume = v.muted ? 0f : 1f;
        mp.setVolume(volume, volume);
        int durationMs = mp.getDuration();
        ReactContext context = null;
        Context rawContext = v.getContext();
        if (rawContext instanceof ReactContext) {
            context = (ReactContext) rawContext;
        }
        // The event is sent only when the context is a ReactContext, the view has a positive id,
        // and the duration is positive. MediaPlayer.getDuration returns -1 when no duration is
        // known, which skips the event.
        if (context != null && v.getId() > 0 && durationMs > 0) {
            int surfaceId = ViewEventHelper.getSurfaceId(v);
            EventDispatcher dispatcher = ViewEventHelper.getEventDispatcher(context, v.getId());
            if (dispatcher != null) {
                dispatcher.dispatchEvent(new VideoEvent(surfaceId, v.getId(), durationMs, 2));
            }
        }
        // Playback starts whether or not the event was dispatched.
        mp.start();
    }
}
