package app.media;

import app.animation.AnimationFactory;
import app.decoding.BaseImageDecoder;

/**
 * Adds nothing to BaseImageDecoder; the factory goes straight to its constructor.
 */
public final class WebpFrameDecoder extends BaseImageDecoder {
  public WebpFrameDecoder(AnimationFactory animatedFactory) {
    super(animatedFactory);
  }
}
