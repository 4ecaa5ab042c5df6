package com.jalderix.nitro.audiorecorderplayer

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip

/**
 * Represents the JavaScript object/struct "RecordBackType".
 */
@DoNotStrip
@Keep
data class RecordBackType @DoNotStrip @Keep constructor(
    @DoNotStrip
    @Keep
    val isRecording: Boolean?,
    @DoNotStrip
    @Keep
    val currentPosition: Double,
    @DoNotStrip
    @Keep
    val currentMetering: Double?,
    @DoNotStrip
    @Keep
    val recordSecs: Double?
)
