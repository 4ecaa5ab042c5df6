package com.jalderix.nitro.audiorecorderplayer

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip

/**
 * Represents the JavaScript object/struct "PlaybackEndType".
 */
@DoNotStrip
@Keep
data class PlaybackEndType @DoNotStrip @Keep constructor(
    @DoNotStrip
    @Keep
    val duration: Double,
    @DoNotStrip
    @Keep
    val currentPosition: Double
)
