package com.jalderix.nitro.audiorecorderplayer

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip

/**
 * Represents the JavaScript object/struct "PlayBackType".
 */
@DoNotStrip
@Keep
data class PlayBackType @DoNotStrip @Keep constructor(
    @DoNotStrip
    @Keep
    val isMuted: Boolean?,
    @DoNotStrip
    @Keep
    val duration: Double,
    @DoNotStrip
    @Keep
    val currentPosition: Double
)
