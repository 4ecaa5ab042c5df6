package com.brateren.zulalive

/**
 * Classic RNNoise (the light noise tier) as a LiveKit capture processor: the engine denoises
 * 480-frame (10 ms) buffers at 48 kHz in place. Once disabled, it stays off for the rest of the
 * process.
 */
object RNNoiseClassicProcessor : RNNoiseBase("RNNoiseClassic", "classic disabled")
