// Stand-in for media3 internals (SurfaceControls); compile-only.
package app.surfacecompat;

public class SurfaceControls {
    public static void applyOnDraw(Object a0, Object a1) {}
}
