// Stand-in for WebRTC's audio record class; this build has no mono-mic stereo capture patch.
package livekit.org.webrtc.audio;

public final class WebRtcAudioRecord {
    public static final boolean ZULA_MONO_MIC = false;

    private WebRtcAudioRecord() {}
}
