/*
 * Lists ten audio output container formats with integer codes 0 to 9 matching declaration order;
 * getValue returns the code.
 */
package com.jalderix.nitro.audiorecorderplayer;

import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;

import com.facebook.proguard.annotations.DoNotStrip;

@Keep
@DoNotStrip
public enum OutputFormatAndroidType {
    DEFAULT(0),
    THREE_GPP(1),
    MPEG_4(2),
    AMR_NB(3),
    AMR_WB(4),
    AAC_ADIF(5),
    AAC_ADTS(6),
    OUTPUT_FORMAT_RTP_AVP(7),
    MPEG_2_TS(8),
    WEBM(9);

    @Keep
    @DoNotStrip
    private final int value;

    OutputFormatAndroidType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once at class load from values(), so getEntries returns the same list, in declaration
     * order, on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
