package app.media;

import app.animation.AnimationFactory;
import app.animdecoding.BaseAnimatedDecoder;

/**
 * Adds nothing to BaseAnimatedDecoder; the factory goes straight to its constructor.
 */
public final class GifFrameDecoder extends BaseAnimatedDecoder {
  public GifFrameDecoder(AnimationFactory animatedFactory) {
    super(animatedFactory);
  }
}
