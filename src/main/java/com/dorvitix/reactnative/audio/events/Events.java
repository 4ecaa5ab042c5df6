/*
 * Names three event kinds and exposes them as a Kotlin EnumEntries list built once from values().
 */
package com.dorvitix.reactnative.audio.events;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum Events {
    LK_VOLUME_PROCESSED, LK_MULTIBAND_PROCESSED, LK_AUDIO_DATA;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
