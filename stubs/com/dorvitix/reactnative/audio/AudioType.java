// Stand-in for the LiveKit React Native SDK's AudioType (audio attributes chosen at setup).
package com.dorvitix.reactnative.audio;

public abstract class AudioType {
    /** Media playback type: the room plays as media, not as a call. */
    public static class MediaAudioType extends AudioType {
    }
}
