package com.jalderix.nitro.audiorecorderplayer;

/** Supplier that evaluates one of the player's functions with an amount, selected by its case index. */
public final class HybridAudioRecorderPlayerAmountSupplier implements Ea.a_2 {
    public final double amount;
    public final int caseIndex;
    public final HybridAudioRecorderPlayer player;

    public HybridAudioRecorderPlayerAmountSupplier(HybridAudioRecorderPlayer player, double amount, int caseIndex) {
        this.caseIndex = caseIndex;
        this.player = player;
        this.amount = amount;
    }

    /**
     * Fixes the index at 2, so invoke always takes the default branch and calls a.
     */
    public HybridAudioRecorderPlayerAmountSupplier(double amount, HybridAudioRecorderPlayer player) {
        this.caseIndex = 2;
        this.amount = amount;
        this.player = player;
    }

    @Override
    public final Object invoke() {
        // Index 0 calls i and 1 calls f. Anything else, 2 included, calls a with the stored amount
        // and player.
        switch (this.caseIndex) {
            case 0:
                return HybridAudioRecorderPlayer.i(this.amount, this.player);
            case 1:
                return HybridAudioRecorderPlayer.f(this.amount, this.player);
            default:
                return HybridAudioRecorderPlayer.a(this.amount, this.player);
        }
    }
}
