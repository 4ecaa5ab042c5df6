/*
 * Lists seven audio encoders, DEFAULT through VORBIS, each mapped to an integer 0 to 6 by
 * declaration order, which getValue returns.
 */
package com.jalderix.nitro.audiorecorderplayer;

import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;

import com.facebook.proguard.annotations.DoNotStrip;

@Keep
@DoNotStrip
public enum AudioEncoderAndroidType {
    DEFAULT(0),
    AMR_NB(1),
    AMR_WB(2),
    AAC(3),
    HE_AAC(4),
    AAC_ELD(5),
    VORBIS(6);

    @Keep
    @DoNotStrip
    private final int value;

    /**
     * Each constant passes its code here once at class load; the field is final, so the mapping
     * never changes.
     */
    AudioEncoderAndroidType(int value) {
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
