// Stand-in for an image-list helper (ImageKey); compile-only.
package app.images;

public class ImageKey {
}
