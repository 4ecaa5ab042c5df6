// Stand-in for media3 internals (VideoFormatRelay); compile-only.
package app.shared;

public class VideoFormatRelay {
    public Object listener;
}
