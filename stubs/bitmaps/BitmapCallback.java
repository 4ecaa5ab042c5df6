// Stand-in for Fresco/Glide helper interfaces (BitmapCallback); compile-only.
package bitmaps;

public interface BitmapCallback {
    void onBitmapReady(android.graphics.Bitmap a0, imaging.ImageInfo a1);
}
