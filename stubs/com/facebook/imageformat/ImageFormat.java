// Stand-in for Fresco's ImageFormat (imageformat).
package com.facebook.imageformat;

public class ImageFormat {
  public static final ImageFormat UNKNOWN = new ImageFormat("UNKNOWN", null);

  private final String name;

  /**
   * The file extension is dropped in this stub, while Fresco keeps it and returns it from
   * getFileExtension.
   */
  public ImageFormat(String name, String fileExtension) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
