/*
 * Three quality levels numbered 0, 1 and 2 from LOW to HIGH; getValue returns the number and
 * getEntries the constants in that order as a Kotlin EnumEntries list.
 */
package com.jalderix.nitro.audiorecorderplayer;

import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;

import com.facebook.proguard.annotations.DoNotStrip;

@Keep
@DoNotStrip
public enum AudioQualityType {
    LOW(0),
    MEDIUM(1),
    HIGH(2);

    @Keep
    @DoNotStrip
    private final int value;

    AudioQualityType(int value) {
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
