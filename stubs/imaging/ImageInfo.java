// Stand-in for Fresco/Glide helper interfaces (ImageInfo); compile-only.
package imaging;

public class ImageInfo {
}
