// Stand-in for an audio-focus listener holder (FocusListenerHolder); compile-only.
package app.audio;

public class FocusListenerHolder {
    public Object listener;
}
