/*
 * Lists four linear PCM bit depths; each constant's integer is the depth in bits, so getValue on
 * BIT24 returns 24, and the entries list keeps the order from 8 to 32.
 */
package com.jalderix.nitro.audiorecorderplayer;

import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;

import com.facebook.proguard.annotations.DoNotStrip;

@Keep
@DoNotStrip
public enum AVLinearPCMBitDepthKeyIOSType {
    BIT8(8),
    BIT16(16),
    BIT24(24),
    BIT32(32);

    @Keep
    @DoNotStrip
    private final int value;

    AVLinearPCMBitDepthKeyIOSType(int value) {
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
