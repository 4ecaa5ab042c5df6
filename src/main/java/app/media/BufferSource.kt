package app.media

import com.github.penfeizhou.animation.loader.ByteBufferLoader
import java.nio.ByteBuffer

// Byte source for the frame decoders: kind 0 wraps a byte array, any other
// kind hands out a ByteBuffer reset to its start.
internal class BufferSource(private val data: Any, private val kind: Int) : ByteBufferLoader() {
  /**
   * Every call starts readers at byte zero. The ByteBuffer kind repositions the same buffer rather
   * than a copy.
   */
  override fun getByteBuffer(): ByteBuffer = when (kind) {
    KIND_BYTES -> ByteBuffer.wrap(data as ByteArray)
    else -> (data as ByteBuffer).also { it.position(0) }
  }

  private companion object {
    const val KIND_BYTES = 0
  }
}
