/*
 * Defers one of two player calls that take a single argument, held as Object and cast only when
 * run() executes.
 */
package com.jalderix.nitro.audiorecorderplayer;

import android.media.MediaPlayer;

import kotlin.jvm.functions.Function1;

/** Runnable that runs one of the player's actions with an argument, selected by its case index. */
public final class HybridAudioRecorderPlayerArgTask implements Runnable {
    public final Object argument;
    public final int caseIndex;
    public final HybridAudioRecorderPlayer player;

    public HybridAudioRecorderPlayerArgTask(HybridAudioRecorderPlayer player, Object argument, int caseIndex) {
        this.caseIndex = caseIndex;
        this.player = player;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Index 0 casts the argument to MediaPlayer and calls onPlaybackEnd; any other index casts
        // it to Function1 and calls addRecordBackListener, so a mismatched argument throws
        // ClassCastException at run time.
        switch (this.caseIndex) {
            case 0:
                this.player.onPlaybackEnd((MediaPlayer) this.argument);
                break;
            default:
                this.player.addRecordBackListener((Function1) this.argument);
                break;
        }
    }
}
