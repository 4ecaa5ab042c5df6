package com.jalderix.nitro.audiorecorderplayer;

/** Supplier that evaluates one of the player's functions, selected by its case index. */
public final class HybridAudioRecorderPlayerSupplier implements Ea.a_2 {
    public final int caseIndex;
    public final HybridAudioRecorderPlayer player;

    public HybridAudioRecorderPlayerSupplier(HybridAudioRecorderPlayer player, int caseIndex) {
        this.caseIndex = caseIndex;
        this.player = player;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 to 2 pick c, d and e. Every other index, negative or above 2, falls to h. Each
        // receives the stored player.
        switch (this.caseIndex) {
            case 0:
                return HybridAudioRecorderPlayer.c(this.player);
            case 1:
                return HybridAudioRecorderPlayer.d(this.player);
            case 2:
                return HybridAudioRecorderPlayer.e(this.player);
            default:
                return HybridAudioRecorderPlayer.h(this.player);
        }
    }
}
