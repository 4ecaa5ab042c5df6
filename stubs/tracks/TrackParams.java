// Stand-in for media3 internals (TrackParams); compile-only.
package tracks;

public class TrackParams {
}
