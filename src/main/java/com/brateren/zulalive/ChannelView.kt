/*
 * Returns a native-order float view of one block of floatCount floats, picked by index, within a
 * direct byte buffer. Index 0 is served from a duplicate of the buffer. Later blocks come from a
 * JNI slice in channel_view_jni, which is loaded lazily; a failed load is remembered, so later
 * calls return null without trying again.
 */
package com.brateren.zulalive

import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

object ChannelView {

  @Volatile private var loaded = false
  @Volatile private var failed = false

  private fun ensure(): Boolean {
    if (loaded) return true
    if (failed) return false
    return try {
      System.loadLibrary("channel_view_jni")
      loaded = true
      true
    } catch (t: Throwable) {
      failed = true
      Log.e("ZulaAudio", "channel_view_jni load failed: $t")
      false
    }
  }

  @JvmStatic
  private external fun nativeSlice(buffer: ByteBuffer, offset: Int, length: Int): ByteBuffer?

  @JvmStatic
  fun floats(buffer: ByteBuffer, floatCount: Int, index: Int): FloatBuffer? {
    if (index < 0 || floatCount <= 0 || !buffer.isDirect) return null
    if (index == 0) {
      val dup = buffer.duplicate()
      dup.order(ByteOrder.nativeOrder())
      // clear sets the position to 0 and the limit to the capacity, so the index 0 view covers the
      // whole buffer, not just floatCount floats.
      dup.clear()
      return dup.asFloatBuffer()
    }
    if (!ensure()) return null
    // Offsets are in bytes. For example, with floatCount 256 and index 2, the slice starts at
    // 2*256*4 = 2048 and spans 1024 bytes.
    val offsetBytes = index * floatCount * Float.SIZE_BYTES
    val lengthBytes = floatCount * Float.SIZE_BYTES
    return try {
      nativeSlice(buffer, offsetBytes, lengthBytes)?.also { it.order(ByteOrder.nativeOrder()) }
        ?.asFloatBuffer()
    } catch (_: Throwable) {
      null
    }
  }
}
