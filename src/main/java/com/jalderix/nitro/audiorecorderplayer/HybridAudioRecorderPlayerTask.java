package com.jalderix.nitro.audiorecorderplayer;

/** Runnable that runs one of the player's actions, selected by its case index. */
public final class HybridAudioRecorderPlayerTask implements Runnable {
    public final int caseIndex;
    public final HybridAudioRecorderPlayer player;

    public HybridAudioRecorderPlayerTask(HybridAudioRecorderPlayer player, int caseIndex) {
        this.caseIndex = caseIndex;
        this.player = player;
    }

    @Override
    public final void run() {
        // Indexes 2 and 3 call different helpers on stopPlayer$1. Any index outside 0 to 5 runs
        // startPlayTimer$1.b.
        switch (this.caseIndex) {
            case 0:
                HybridAudioRecorderPlayer$startPlayer$1.h(this.player);
                // Each break stops fall-through; without it one task would also run every later
                // action.
                break;
            case 1:
                HybridAudioRecorderPlayer$startRecorder$1.e(this.player);
                break;
            case 2:
                HybridAudioRecorderPlayer$stopPlayer$1.h(this.player);
                break;
            case 3:
                HybridAudioRecorderPlayer$stopPlayer$1.e(this.player);
                break;
            case 4:
                HybridAudioRecorderPlayer$stopRecorder$1.e(this.player);
                break;
            case 5:
                HybridAudioRecorderPlayer.g(this.player);
                break;
            default:
                HybridAudioRecorderPlayer$startPlayTimer$1.b(this.player);
                break;
        }
    }
}
