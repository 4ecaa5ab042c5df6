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
        // Indexes 2 and 3 are the two halves of stopping the player. Any index outside 0 to 5 runs
        // the play-back tick.
        switch (this.caseIndex) {
            case 0:
                this.player.startPlayTimer();
                // Each break stops fall-through; without it one task would also run every later
                // action.
                break;
            case 1:
                this.player.recordTick();
                break;
            case 2:
                this.player.stopPlayTimer();
                break;
            case 3:
                this.player.releasePlayer();
                break;
            case 4:
                this.player.stopRecordTimer();
                break;
            case 5:
                this.player.releaseRecorder();
                break;
            default:
                this.player.playTick();
                break;
        }
    }
}
