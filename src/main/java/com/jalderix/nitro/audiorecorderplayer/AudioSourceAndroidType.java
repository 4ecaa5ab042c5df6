/*
 * Lists twelve audio input sources with integer codes that getValue returns.
 */
package com.jalderix.nitro.audiorecorderplayer;

import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;

import com.facebook.proguard.annotations.DoNotStrip;

@Keep
@DoNotStrip
public enum AudioSourceAndroidType {
    DEFAULT(0),
    MIC(1),
    VOICE_UPLINK(2),
    VOICE_DOWNLINK(3),
    VOICE_CALL(4),
    CAMCORDER(5),
    VOICE_RECOGNITION(6),
    VOICE_COMMUNICATION(7),
    REMOTE_SUBMIX(8),
    UNPROCESSED(9),
    /**
     * The codes run 0 to 9 by position, then jump to 1998 and 1999 for the last two, so a code
     * cannot serve as an index into the entries list.
     */
    RADIO_TUNER(1998),
    HOTWORD(1999);

    @Keep
    @DoNotStrip
    private final int value;

    AudioSourceAndroidType(int value) {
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
