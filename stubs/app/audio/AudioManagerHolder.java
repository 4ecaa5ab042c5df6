// Stand-in for an audio-manager holder (AudioManagerHolder); compile-only.
package app.audio;

public class AudioManagerHolder {
    public static android.media.AudioManager audioManager;
}
