// Stand-in for media3 internals (TrackInfo); compile-only.
package tracks;

public class TrackInfo {
    public TrackInfo(int a0, media.TrackGroup a1, int a2, TrackParams a3, int a4, String a5, String a6) {}
}
