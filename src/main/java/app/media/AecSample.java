package app.media;

/**
 * One sample frame in transit from the audio thread to the writer thread.
 * [mode] is the stream code, or `-1` for the session-end sentinel.
 */
public final class AecSample {
  public final int mode;
  public final long timestampNanos;
  public final int sampleRate;
  /**
   * Int16-clamped values; the session-end sentinel carries an empty array.
   */
  public final short[] samples;

  public AecSample(int mode, long timestampNanos, int sampleRate, short[] samples) {
    this.mode = mode;
    this.timestampNanos = timestampNanos;
    this.sampleRate = sampleRate;
    this.samples = samples;
  }
}
