// Stand-in for firebase-common (HeartBeatInfoStorage); compile-only.
package com.google.firebase.heartbeatinfo;

import androidx.datastore.preferences.core.Preferences;

public class HeartBeatInfoStorage {
    public static Preferences.Key<Long> HEART_BEAT_COUNT_TAG;
    /**
     * This stub returns null, whereas firebase-common returns the date of the given time as text.
     */
    public String getFormattedDate(long a0) { return null; }
}
