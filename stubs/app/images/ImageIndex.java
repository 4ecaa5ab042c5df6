// Stand-in for an image-list helper (ImageIndex); compile-only.
package app.images;

public interface ImageIndex {
    int indexOf(ImageKey a0);
}
