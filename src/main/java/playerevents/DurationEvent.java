/*
 * Reports a loaded duration as a VideoEvent; all four constructor values pass to it unchanged.
 */
package playerevents;

import app.events.VideoEvent;

/** The SVGA view's onDurationLoaded; the same event as the video view's. */
public final class DurationEvent extends VideoEvent {
    public DurationEvent(int surfaceId, int viewTag, int durationMs, int kind) {
        super(surfaceId, viewTag, durationMs, kind);
    }
}
