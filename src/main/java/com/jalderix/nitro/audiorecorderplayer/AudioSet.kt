package com.jalderix.nitro.audiorecorderplayer

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip

/**
 * Represents the JavaScript object/struct "AudioSet" (the Android recording settings).
 */
@DoNotStrip
@Keep
data class AudioSet @DoNotStrip @Keep constructor(
    @DoNotStrip
    @Keep
    val AudioSourceAndroid: AudioSourceAndroidType?,
    @DoNotStrip
    @Keep
    val OutputFormatAndroid: OutputFormatAndroidType?,
    @DoNotStrip
    @Keep
    val AudioEncoderAndroid: AudioEncoderAndroidType?,
    @DoNotStrip
    @Keep
    val AudioEncodingBitRateAndroid: Double?,
    @DoNotStrip
    @Keep
    val AudioSamplingRateAndroid: Double?,
    @DoNotStrip
    @Keep
    val AudioChannelsAndroid: Double?
)
