/*
 * Carries a duration for one view, addressed by surface id and view tag, and turns it into the
 * event's payload map when dispatched. kind is kept on the event but is not part of the payload.
 */
package app.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

/** onDurationLoaded {duration} (ms) for an effect view. */
public class VideoEvent extends Event<VideoEvent> {
    public final int durationMs;
    public final int kind;

    public VideoEvent(int surfaceId, int viewTag, int durationMs, int kind) {
        super(surfaceId, viewTag);
        this.durationMs = durationMs;
        this.kind = kind;
    }

    @Override
    public String getEventName() {
        return "onDurationLoaded";
    }

    @Override
    protected WritableMap getEventData() {
        WritableMap data = Arguments.createMap();
        // Sent as an int, so durations are whole milliseconds.
        data.putInt("duration", durationMs);
        return data;
    }
}
