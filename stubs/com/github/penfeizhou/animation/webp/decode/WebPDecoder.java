// Stand-in for APNG4Android's WebPDecoder (penfeizhou animation.webp): splits an animated WebP into stand-alone WebPs.
package com.github.penfeizhou.animation.webp.decode;

import android.graphics.BitmapFactory;

import com.github.penfeizhou.animation.decode.FrameSeqDecoder;
import com.github.penfeizhou.animation.loader.Loader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class WebPDecoder extends FrameSeqDecoder {
  public WebPDecoder(Loader loader) {
    super(loader);
  }

  @Override
  protected void read(ByteBuffer data, List<Frame> out) throws IOException {
    byte[] all = bytesOf(data);
    if (!ascii(all, 0, "RIFF") || !ascii(all, 8, "WEBP")) throw new IOException("Not a WebP");
    loopCount = 0;
    int p = 12;
    while (p + 8 <= all.length) {
      int size = u16(all, p + 4) | u16(all, p + 6) << 16;
      int body = p + 8;
      if (ascii(all, p, "VP8X")) {
        canvasWidth = u24(all, body + 4) + 1;
        canvasHeight = u24(all, body + 7) + 1;
      } else if (ascii(all, p, "ANIM")) {
        loopCount = u16(all, body + 4);
      } else if (ascii(all, p, "ANMF")) {
        Frame frame = new Frame();
        frame.x = u24(all, body) * 2;
        frame.y = u24(all, body + 3) * 2;
        frame.width = u24(all, body + 6) + 1;
        frame.height = u24(all, body + 9) + 1;
        frame.delayMs = u24(all, body + 12);
        int flags = all[body + 15];
        frame.blend = (flags & 2) == 0;
        frame.disposeToBackground = (flags & 1) != 0;
        frame.data = standalone(frame.width, frame.height, Arrays.copyOfRange(all, body + 16, body + size));
        out.add(frame);
      }
      p = body + size + (size & 1);
    }
    if (out.isEmpty()) {
      // A still WebP is one frame: the file itself.
      Frame frame = new Frame();
      frame.data = all;
      if (canvasWidth == 0) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(all, 0, all.length, bounds);
        canvasWidth = bounds.outWidth;
        canvasHeight = bounds.outHeight;
      }
      frame.width = canvasWidth;
      frame.height = canvasHeight;
      frame.delayMs = 100;
      out.add(frame);
    }
  }

  // RIFF/WEBP around the frame's chunks; a frame with an ALPH chunk needs a VP8X header.
  private static byte[] standalone(int width, int height, byte[] chunks) {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    body.writeBytes("WEBP".getBytes());
    if (ascii(chunks, 0, "ALPH")) {
      ByteBuffer vp8x = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN);
      vp8x.put("VP8X".getBytes()).putInt(10).put((byte) 0x10).put(new byte[3]);
      vp8x.put((byte) (width - 1)).put((byte) ((width - 1) >> 8)).put((byte) ((width - 1) >> 16));
      vp8x.put((byte) (height - 1)).put((byte) ((height - 1) >> 8)).put((byte) ((height - 1) >> 16));
      body.writeBytes(vp8x.array());
    }
    body.writeBytes(chunks);
    ByteBuffer file = ByteBuffer.allocate(8 + body.size()).order(ByteOrder.LITTLE_ENDIAN);
    file.put("RIFF".getBytes()).putInt(body.size()).put(body.toByteArray());
    return file.array();
  }
}
