// Stand-in for media3 internals (TrackInfoFactory); compile-only.
package tracks;

public interface TrackInfoFactory {
    collections.FrozenList createBatch(int a0, media.TrackGroup a1, int[] a2);
}
