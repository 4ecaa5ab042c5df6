// Stand-in for Fresco's ImagePipeline (imagepipeline.core): fetch, disk cache folder, decode, memory cache.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches file, content and asset URIs directly and http(s) through the disk cache folder, decodes with the
 * registered custom decoders or BitmapFactory, and keeps decoded images in a memory cache.
 */
public class ImagePipeline {
  private final ImagePipelineConfig config;
  private final File diskCacheDir;
  // Access order, so trimming drops the least recently used images first.
  private final LinkedHashMap<String, CloseableImage> memoryCache = new LinkedHashMap<>(16, 0.75f, true);
  private final MemoryTrimmable memoryTrimmable = this::trim;
  private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
    Thread t = new Thread(r, "FrescoDecode");
    t.setDaemon(true);
    return t;
  });

  ImagePipeline(ImagePipelineConfig config) {
    this.config = config;
    this.diskCacheDir = config.getMainDiskCacheConfig().getBaseDirectory();
    MemoryTrimmableRegistry registry = config.getMemoryTrimmableRegistry();
    if (registry != null) registry.registerMemoryTrimmable(memoryTrimmable);
  }

  /** Where fetches and decodes run. */
  public ExecutorService getExecutor() {
    return executor;
  }

  /** Fetches and decodes the request on the calling thread, from the memory cache when it is there. */
  public CloseableImage fetchDecodedImageSync(com.facebook.imagepipeline.request.ImageRequest request) throws IOException {
    ImageDecodeOptions options = request.getImageDecodeOptions();
    String key = request.getSourceUri() + "|" + request.getResizeOptions() + "|" + options.forceStaticImage;
    synchronized (memoryCache) {
      CloseableImage cached = memoryCache.get(key);
      if (cached != null && !cached.isClosed()) return cached;
    }
    byte[] bytes = fetchEncodedBytes(request.getSourceUri());
    EncodedImage encoded = new EncodedImage(bytes);
    encoded.setSampleSize(sampleSizeFor(bytes, request.getResizeOptions()));
    CloseableImage image = decode(encoded, options);
    synchronized (memoryCache) {
      memoryCache.put(key, image);
    }
    return image;
  }

  private byte[] fetchEncodedBytes(Uri uri) throws IOException {
    String scheme = uri.getScheme();
    Context context = config.getContext();
    if (scheme == null || scheme.equals("file")) return Files.readAllBytes(new File(uri.getPath()).toPath());
    if (scheme.equals("http") || scheme.equals("https")) {
      File cached = diskCacheFile(uri);
      if (cached.isFile()) return Files.readAllBytes(cached.toPath());
      if (config.getNetworkFetcher() == null) throw new IOException("No network fetcher for " + uri);
      byte[] bytes = config.getNetworkFetcher().fetch(uri);
      diskCacheDir.mkdirs();
      File tmp = new File(diskCacheDir, cached.getName() + ".tmp");
      Files.write(tmp.toPath(), bytes);
      if (!tmp.renameTo(cached)) tmp.delete();
      return bytes;
    }
    InputStream in;
    if (scheme.equals("content")) {
      in = context.getContentResolver().openInputStream(uri);
    } else if (scheme.equals("asset")) {
      in = context.getAssets().open(uri.getPath().substring(1));
    } else {
      throw new IOException("Unsupported uri scheme: " + uri);
    }
    if (in == null) throw new IOException("Cannot open " + uri);
    try (InputStream s = in) {
      return s.readAllBytes();
    }
  }

  private File diskCacheFile(Uri uri) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-1").digest(uri.toString().getBytes(StandardCharsets.UTF_8));
      return new File(diskCacheDir, String.format("%040x", new BigInteger(1, digest)) + ".cnt");
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  // Largest power of two that keeps the decoded image at least as big as the requested size.
  private int sampleSizeFor(byte[] bytes, ResizeOptions resize) {
    if (resize == null || config.getDownsampleMode() == DownsampleMode.NEVER) return 1;
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
    int sample = 1;
    while (bounds.outWidth / (sample * 2) >= resize.width && bounds.outHeight / (sample * 2) >= resize.height) {
      sample *= 2;
    }
    return sample;
  }

  private CloseableImage decode(EncodedImage encoded, ImageDecodeOptions options) throws IOException {
    if (config.getImageDecoderConfig() != null) {
      ImageDecoder custom = config.getImageDecoderConfig().getCustomImageDecoders().get(encoded.getImageFormat());
      if (custom != null) return custom.decode(encoded, encoded.getSize(), ImmutableQualityInfo.FULL_QUALITY, options);
    }
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inSampleSize = encoded.getSampleSize();
    opts.inPreferredConfig = config.getBitmapsConfig();
    android.graphics.Bitmap bitmap;
    try (InputStream in = encoded.getInputStream()) {
      bitmap = in == null ? null : BitmapFactory.decodeStream(in, null, opts);
    }
    if (bitmap == null) throw new IOException("Could not decode image (" + encoded.getImageFormat() + ")");
    // The rotation angle is always 0 here, while Fresco takes it from the encoded image's EXIF
    // data.
    return CloseableStaticBitmap.of(bitmap, SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0);
  }

  public boolean isInBitmapMemoryCache(Uri uri) {
    String prefix = uri + "|";
    synchronized (memoryCache) {
      for (String key : memoryCache.keySet()) {
        if (key.startsWith(prefix)) return true;
      }
    }
    return false;
  }

  /**
   * This only checks for the file named by the URI's SHA-1, while Fresco looks up the request's
   * cache key in its disk caches.
   */
  public boolean isInDiskCacheSync(Uri uri) {
    return diskCacheFile(uri).isFile();
  }

  /** Drops the decoded images; images still shown stay alive until their drawables are gone. */
  public void clearMemoryCaches() {
    synchronized (memoryCache) {
      memoryCache.clear();
    }
  }

  public void clearDiskCaches() {
    File[] files = diskCacheDir.listFiles();
    if (files == null) return;
    for (File f : files) f.delete();
  }

  public void clearCaches() {
    clearMemoryCaches();
    clearDiskCaches();
  }

  private void trim(MemoryTrimType type) {
    synchronized (memoryCache) {
      int drop = (int) Math.ceil(memoryCache.size() * type.getSuggestedTrimRatio());
      Iterator<String> it = memoryCache.keySet().iterator();
      while (drop-- > 0 && it.hasNext()) {
        it.next();
        it.remove();
      }
    }
  }

  void shutDown() {
    MemoryTrimmableRegistry registry = config.getMemoryTrimmableRegistry();
    if (registry != null) registry.unregisterMemoryTrimmable(memoryTrimmable);
    executor.shutdown();
  }
}
