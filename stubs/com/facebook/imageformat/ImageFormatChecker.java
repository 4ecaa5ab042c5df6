// Stand-in for Fresco's ImageFormatChecker (imageformat): tells the format from the first bytes.
package com.facebook.imageformat;

import java.nio.charset.StandardCharsets;

public final class ImageFormatChecker {
  private ImageFormatChecker() {}

  /**
   * Takes a byte array where Fresco reads an InputStream, and it knows no HEIF, ICO or custom
   * formats, so those come back as UNKNOWN.
   */
  public static ImageFormat getImageFormat(byte[] b) {
    if (b.length >= 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
      return DefaultImageFormats.JPEG;
    }
    if (b.length >= 8 && (b[0] & 0xff) == 0x89 && ascii(b, 1, "PNG")) return DefaultImageFormats.PNG;
    if (ascii(b, 0, "GIF87a") || ascii(b, 0, "GIF89a")) return DefaultImageFormats.GIF;
    if (ascii(b, 0, "BM")) return DefaultImageFormats.BMP;
    if (ascii(b, 0, "RIFF") && ascii(b, 8, "WEBP")) {
      if (ascii(b, 12, "VP8 ")) return DefaultImageFormats.WEBP_SIMPLE;
      if (ascii(b, 12, "VP8L")) return DefaultImageFormats.WEBP_LOSSLESS;
      if (ascii(b, 12, "VP8X") && b.length > 20) {
        // VP8X flags: bit 1 animation, bit 4 alpha.
        if ((b[20] & 0x02) != 0) return DefaultImageFormats.WEBP_ANIMATED;
        if ((b[20] & 0x10) != 0) return DefaultImageFormats.WEBP_EXTENDED_WITH_ALPHA;
        return DefaultImageFormats.WEBP_EXTENDED;
      }
    }
    return ImageFormat.UNKNOWN;
  }

  private static boolean ascii(byte[] b, int offset, String s) {
    byte[] want = s.getBytes(StandardCharsets.US_ASCII);
    if (b.length < offset + want.length) return false;
    for (int i = 0; i < want.length; i++) {
      if (b[offset + i] != want[i]) return false;
    }
    return true;
  }
}
