/*
 * Lists eight audio session modes in alphabetical order, numbered 0 to 7 by position; getValue
 * returns that number and getEntries returns the constants as a Kotlin EnumEntries list.
 */
package com.jalderix.nitro.audiorecorderplayer;

import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;

import com.facebook.proguard.annotations.DoNotStrip;

@Keep
@DoNotStrip
public enum AVModeIOSOption {
    GAMECHATAUDIO(0),
    MEASUREMENT(1),
    MOVIEPLAYBACK(2),
    SPOKENAUDIO(3),
    VIDEOCHAT(4),
    VIDEORECORDING(5),
    VOICECHAT(6),
    VOICEPROMPT(7);

    /**
     * Annotated so shrinking keeps the field.
     */
    @Keep
    @DoNotStrip
    private final int value;

    AVModeIOSOption(int value) {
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
