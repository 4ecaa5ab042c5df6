// Stand-in for media3 internals (TrackGroup); compile-only.
package media;

public class TrackGroup {
    public int length;
}
