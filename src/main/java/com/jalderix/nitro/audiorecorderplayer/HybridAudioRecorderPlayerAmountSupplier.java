package com.jalderix.nitro.audiorecorderplayer;

import kotlin.jvm.functions.Function0;

/** Supplier that evaluates one of the player's functions with an amount, selected by its case index. */
public final class HybridAudioRecorderPlayerAmountSupplier implements Function0 {
    public final double amount;
    public final int caseIndex;
    public final HybridAudioRecorderPlayer player;

    public HybridAudioRecorderPlayerAmountSupplier(HybridAudioRecorderPlayer player, double amount, int caseIndex) {
        this.caseIndex = caseIndex;
        this.player = player;
        this.amount = amount;
    }

    /**
     * Fixes the index at 2, so invoke always takes the default branch and calls applySpeed.
     */
    public HybridAudioRecorderPlayerAmountSupplier(double amount, HybridAudioRecorderPlayer player) {
        this.caseIndex = 2;
        this.amount = amount;
        this.player = player;
    }

    @Override
    public final Object invoke() {
        // Index 0 calls seekPlayback and 1 applyVolume. Anything else, 2 included, calls applySpeed
        // with the stored amount.
        switch (this.caseIndex) {
            case 0:
                return this.player.seekPlayback(this.amount);
            case 1:
                return this.player.applyVolume(this.amount);
            default:
                return this.player.applySpeed(this.amount);
        }
    }
}
