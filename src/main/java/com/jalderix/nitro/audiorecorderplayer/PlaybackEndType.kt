package com.jalderix.nitro.audiorecorderplayer

import androidx.annotation.Keep
import q4.a_2

/**
 * Represents the JavaScript object/struct "PlaybackEndType".
 */
@a_2
@Keep
data class PlaybackEndType @a_2 @Keep constructor(
    @a_2
    @Keep
    val duration: Double,
    @a_2
    @Keep
    val currentPosition: Double
)
