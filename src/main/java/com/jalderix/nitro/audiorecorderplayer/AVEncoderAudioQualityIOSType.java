/*
 * Lists five audio quality levels, each carrying a fixed integer from 0 to 127 that getValue
 * returns; the levels rise in steps of 32 except the top, which is 127.
 */
package com.jalderix.nitro.audiorecorderplayer;

import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;

import com.facebook.proguard.annotations.DoNotStrip;

@Keep
@DoNotStrip
public enum AVEncoderAudioQualityIOSType {
    MIN(0),
    LOW(32),
    MEDIUM(64),
    HIGH(96),
    MAX(127);

    @Keep
    @DoNotStrip
    private final int value;

    AVEncoderAudioQualityIOSType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
