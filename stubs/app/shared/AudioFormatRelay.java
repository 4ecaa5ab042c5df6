// Stand-in for media3 internals (AudioFormatRelay); compile-only.
package app.shared;

public class AudioFormatRelay {
    public Object listener;
}
