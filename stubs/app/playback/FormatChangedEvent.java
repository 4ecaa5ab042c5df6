// Stand-in for media3 internals (FormatChangedEvent); compile-only.
package app.playback;

public class FormatChangedEvent {
    public FormatChangedEvent(Object a0, app.format.TrackFormat a1, app.tasks.DecoderEvaluation a2, int a3) {}
}
