/*
 * Wraps a Kotlin lambda as a Func_void_RecordBackType, so it can be passed wherever that interface
 * is expected; invoke hands each RecordBackType straight to the lambda.
 */
package com.jalderix.nitro.audiorecorderplayer

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip

/**
 * Represents the JVM callback `(recordingMeta: RecordBackType) -> Unit`.
 */
@DoNotStrip
@Keep
@Suppress("KotlinJniMissingFunction")
class Func_void_RecordBackType_java(private val function: (RecordBackType) -> Unit): Func_void_RecordBackType {
  @DoNotStrip
  @Keep
  override fun invoke(recordingMeta: RecordBackType): Unit {
    return this.function(recordingMeta)
  }
}
