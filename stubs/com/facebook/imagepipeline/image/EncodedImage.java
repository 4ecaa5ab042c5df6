// Stand-in for Fresco's EncodedImage (imagepipeline.image): the undecoded bytes with their format and sample size.
package com.facebook.imagepipeline.image;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class EncodedImage {
  private final byte[] bytes;
  private ImageFormat imageFormat;
  private int sampleSize = 1;

  public EncodedImage(byte[] bytes) {
    this.bytes = bytes;
    // The format is read at construction here, while Fresco leaves it UNKNOWN until parseMetaData
    // runs.
    this.imageFormat = ImageFormatChecker.getImageFormat(bytes);
  }

  /** A new stream over the bytes, or null when there are none. */
  public InputStream getInputStream() {
    return bytes == null ? null : new ByteArrayInputStream(bytes);
  }

  public int getSize() {
    return bytes == null ? 0 : bytes.length;
  }

  public ImageFormat getImageFormat() {
    return imageFormat;
  }

  public void setImageFormat(ImageFormat imageFormat) {
    this.imageFormat = imageFormat;
  }

  public int getSampleSize() {
    return sampleSize;
  }

  public void setSampleSize(int sampleSize) {
    this.sampleSize = sampleSize;
  }
}
