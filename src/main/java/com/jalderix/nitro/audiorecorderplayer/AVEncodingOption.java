/*
 * Lists fourteen audio encoding formats, each with an integer code equal to its declaration
 * position, 0 for LPCM up to 13 for OPUS, which getValue returns.
 */
package com.jalderix.nitro.audiorecorderplayer;

import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;

import com.facebook.proguard.annotations.DoNotStrip;

@Keep
@DoNotStrip
public enum AVEncodingOption {
    LPCM(0),
    IMA4(1),
    AAC(2),
    MAC3(3),
    MAC6(4),
    ULAW(5),
    ALAW(6),
    MP1(7),
    MP2(8),
    MP4(9),
    ALAC(10),
    AMR(11),
    FLAC(12),
    OPUS(13);

    /**
     * Both annotations tell shrinking tools not to remove or rename this field.
     */
    @Keep
    @DoNotStrip
    private final int value;

    AVEncodingOption(int value) {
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
