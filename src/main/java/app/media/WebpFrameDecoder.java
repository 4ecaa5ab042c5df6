package app.media;

import com.github.penfeizhou.animation.loader.Loader;
import com.github.penfeizhou.animation.webp.decode.WebPDecoder;

/**
 * Adds nothing to WebPDecoder; the factory goes straight to its constructor.
 */
public final class WebpFrameDecoder extends WebPDecoder {
  public WebpFrameDecoder(Loader loader) {
    super(loader);
  }
}
