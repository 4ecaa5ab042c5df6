// Stand-in for media3 internals (SessionTarget); compile-only.
package app.drm;

public class SessionTarget {
    public int windowIndex;
    public Object periodId;
}
