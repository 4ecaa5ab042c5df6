// Stand-in for APNG4Android's GifDecoder (penfeizhou animation.gif): splits a GIF into stand-alone one-frame GIFs.
package com.github.penfeizhou.animation.gif.decode;

import com.github.penfeizhou.animation.decode.FrameSeqDecoder;
import com.github.penfeizhou.animation.loader.Loader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class GifDecoder extends FrameSeqDecoder {
  public GifDecoder(Loader loader) {
    super(loader);
  }

  @Override
  protected void read(ByteBuffer data, List<Frame> out) throws IOException {
    byte[] all = bytesOf(data);
    if (!ascii(all, 0, "GIF")) throw new IOException("Not a GIF");
    canvasWidth = u16(all, 6);
    canvasHeight = u16(all, 8);
    int packed = all[10] & 0xff;
    int p = 13 + ((packed & 0x80) != 0 ? 3 << ((packed & 7) + 1) : 0);
    byte[] header = Arrays.copyOfRange(all, 0, p);
    loopCount = 1;
    byte[] control = null;
    int delay = 0;
    int dispose = 0;
    while (p < all.length && (all[p] & 0xff) != 0x3B) {
      int start = p;
      if ((all[p] & 0xff) == 0x21) {
        int label = all[p + 1] & 0xff;
        p += 2;
        if (label == 0xF9) {
          dispose = (all[p + 1] >> 2) & 7;
          delay = u16(all, p + 2) * 10;
        } else if (label == 0xFF && ascii(all, p + 1, "NETSCAPE2.0")) {
          int repeats = u16(all, p + 14);
          loopCount = repeats == 0 ? 0 : repeats + 1;
        }
        p = skipSubBlocks(all, p);
        if (label == 0xF9) control = Arrays.copyOfRange(all, start, p);
      } else if ((all[p] & 0xff) == 0x2C) {
        Frame frame = new Frame();
        frame.x = u16(all, p + 1);
        frame.y = u16(all, p + 3);
        frame.width = u16(all, p + 5);
        frame.height = u16(all, p + 7);
        int imagePacked = all[p + 9] & 0xff;
        p += 10 + ((imagePacked & 0x80) != 0 ? 3 << ((imagePacked & 7) + 1) : 0) + 1;
        p = skipSubBlocks(all, p);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        byte[] head = header.clone();
        head[6] = (byte) frame.width;
        head[7] = (byte) (frame.width >> 8);
        head[8] = (byte) frame.height;
        head[9] = (byte) (frame.height >> 8);
        file.write(head);
        if (control != null) file.write(control);
        byte[] image = Arrays.copyOfRange(all, start, p);
        Arrays.fill(image, 1, 5, (byte) 0);
        file.write(image);
        file.write(0x3B);
        frame.data = file.toByteArray();
        frame.delayMs = delay == 0 ? 100 : delay;
        frame.blend = true;
        frame.disposeToBackground = dispose == 2;
        frame.restorePrevious = dispose == 3;
        out.add(frame);
        control = null;
        delay = 0;
        dispose = 0;
      } else {
        throw new IOException("Bad GIF block at " + p);
      }
    }
  }

  private static int skipSubBlocks(byte[] all, int p) {
    while (true) {
      int n = all[p] & 0xff;
      p++;
      if (n == 0) return p;
      p += n;
    }
  }
}
