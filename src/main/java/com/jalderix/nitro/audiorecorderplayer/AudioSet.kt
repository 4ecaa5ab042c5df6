package com.jalderix.nitro.audiorecorderplayer

import androidx.annotation.Keep
import q4.a_2

/**
 * Represents the JavaScript object/struct "AudioSet" (the Android recording settings).
 */
@a_2
@Keep
data class AudioSet @a_2 @Keep constructor(
    @a_2
    @Keep
    val AudioSourceAndroid: AudioSourceAndroidType?,
    @a_2
    @Keep
    val OutputFormatAndroid: OutputFormatAndroidType?,
    @a_2
    @Keep
    val AudioEncoderAndroid: AudioEncoderAndroidType?,
    @a_2
    @Keep
    val AudioEncodingBitRateAndroid: Double?,
    @a_2
    @Keep
    val AudioSamplingRateAndroid: Double?,
    @a_2
    @Keep
    val AudioChannelsAndroid: Double?
)
