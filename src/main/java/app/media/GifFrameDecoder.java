package app.media;

import com.github.penfeizhou.animation.gif.decode.GifDecoder;
import com.github.penfeizhou.animation.loader.Loader;

/**
 * Adds nothing to GifDecoder; the factory goes straight to its constructor.
 */
public final class GifFrameDecoder extends GifDecoder {
  public GifFrameDecoder(Loader loader) {
    super(loader);
  }
}
