package com.jalderix.nitro.audiorecorderplayer;

import kotlin.jvm.functions.Function0;

/** Supplier that evaluates one of the player's functions, selected by its case index. */
public final class HybridAudioRecorderPlayerSupplier implements Function0 {
    public final int caseIndex;
    public final HybridAudioRecorderPlayer player;

    public HybridAudioRecorderPlayerSupplier(HybridAudioRecorderPlayer player, int caseIndex) {
        this.caseIndex = caseIndex;
        this.player = player;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 to 2 pick pauseRecording, resumeRecording and pausePlayback. Every other index,
        // negative or above 2, falls to resumePlayback on the stored player.
        switch (this.caseIndex) {
            case 0:
                return this.player.pauseRecording();
            case 1:
                return this.player.resumeRecording();
            case 2:
                return this.player.pausePlayback();
            default:
                return this.player.resumePlayback();
        }
    }
}
