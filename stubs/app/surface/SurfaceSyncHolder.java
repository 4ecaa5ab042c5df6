// Stand-in for media3 internals (SurfaceSyncHolder); compile-only.
package app.surface;

public class SurfaceSyncHolder {
    public Object syncGroup;
}
