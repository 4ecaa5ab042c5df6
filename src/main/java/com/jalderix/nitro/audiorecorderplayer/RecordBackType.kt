package com.jalderix.nitro.audiorecorderplayer

import androidx.annotation.Keep
import q4.a_2

/**
 * Represents the JavaScript object/struct "RecordBackType".
 */
@a_2
@Keep
data class RecordBackType @a_2 @Keep constructor(
    @a_2
    @Keep
    val isRecording: Boolean?,
    @a_2
    @Keep
    val currentPosition: Double,
    @a_2
    @Keep
    val currentMetering: Double?,
    @a_2
    @Keep
    val recordSecs: Double?
)
