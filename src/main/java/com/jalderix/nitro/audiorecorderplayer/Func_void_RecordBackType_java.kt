package com.jalderix.nitro.audiorecorderplayer

import androidx.annotation.Keep
import q4.a_2

/**
 * Represents the JVM callback `(recordingMeta: RecordBackType) -> Unit`.
 */
@a_2
@Keep
@Suppress("KotlinJniMissingFunction")
class Func_void_RecordBackType_java(private val function: (RecordBackType) -> Unit): Func_void_RecordBackType {
  @a_2
  @Keep
  override fun invoke(recordingMeta: RecordBackType): Unit {
    // Calls the wrapped lambda directly, so it runs on whichever thread invokes this.
    return this.function(recordingMeta)
  }
}
