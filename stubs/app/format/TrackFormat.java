// Stand-in for media3 internals (TrackFormat); compile-only.
package app.format;

public class TrackFormat {
}
