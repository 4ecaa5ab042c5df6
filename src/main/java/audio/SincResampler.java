/*
 * Converts a mono float stream from a given source rate to 48 kHz by windowed-sinc interpolation
 * read from a precomputed kernel table. Callers alternate append, which grows the input buffer,
 * and resample, which emits every output sample whose full kernel window is already buffered.
 * Afterwards it shifts out the samples no later window needs. The buffer, fill and readPos fields
 * carry that position between calls.
 */
package audio;

public final class SincResampler {
  private static final int TAPS = 16;
  private static final int OVERSAMPLE = 512;
  // Kaiser-windowed sinc kernel, sampled OVERSAMPLE times per tap
  public static final float[] SINC_TABLE = buildSincTable();

  public final int sourceRate;
  public final double rateRatio;
  public final double cutoff;
  public final int halfTaps;
  public final float kernelScale;

  public float[] buffer;
  public int fill;
  public double readPos;

  public SincResampler(int sourceRate) {
    this.sourceRate = sourceRate;
    // Input samples advanced per output sample: 44100 gives 0.91875, and 96000 gives 2.0.
    rateRatio = (double) sourceRate / 48000;
    // When downsampling, the cutoff drops to the output Nyquist, and the 0.97 factor leaves a
    // margin below it.
    cutoff = Math.min(1.0, 1.0 / rateRatio) * 0.97;
    // A lower cutoff widens the kernel: 96000 gives cutoff 0.485 and halfTaps ceil(32.99)+1 = 34.
    halfTaps = (int) Math.ceil(TAPS / cutoff) + 1;
    // Converts a distance in input samples into a table index at the stretched kernel width.
    kernelScale = (float) (cutoff * OVERSAMPLE);
    buffer = new float[4096];
    // Starting fill and readPos at halfTaps leaves zeroed history, so the first output has a full
    // left-hand window.
    fill = halfTaps;
    readPos = halfTaps;
  }

  /**
   * Power series for the modified Bessel function I0, stopping once a term falls below 1e-12 of
   * the sum or after 49 terms.
   */
  public static double besselI0(double x) {
    double sum = 1;
    double term = 1;
    double q = x * x / 4;
    for (int k = 1; k < 50; k++) {
      term *= q / ((double) k * k);
      sum += term;
      if (term < 1e-12 * sum) {
        break;
      }
    }
    return sum;
  }

  private static float[] buildSincTable() {
    // The two extra entries give the interpolation at the last real index a neighbour to read.
    int size = TAPS * OVERSAMPLE + 2;
    float[] table = new float[size];
    double i0Beta = besselI0(8.0);
    for (int i = 0; i < size; i++) {
      double d = (double) i / OVERSAMPLE;
      if (d >= TAPS) {
        table[i] = 0;
        continue;
      }
      double sinc = d == 0 ? 1 : Math.sin(Math.PI * d) / (Math.PI * d);
      double r = d / TAPS;
      double kaiser = besselI0(8.0 * Math.sqrt(1.0 - r * r)) / i0Beta;
      table[i] = (float) (sinc * kaiser);
    }
    return table;
  }

  public final void append(float[] input, int count) {
    int required = fill + count;
    if (required > buffer.length) {
      float[] bigger = new float[Math.max(buffer.length * 2, required)];
      System.arraycopy(buffer, 0, bigger, 0, fill);
      buffer = bigger;
    }
    System.arraycopy(input, 0, buffer, fill, count);
    fill += count;
  }

  public final float[] resample() {
    int produced = 0;
    double tempRead = readPos;
    // Counts outputs whose rightmost tap, center + halfTaps, is still inside the buffered input.
    while ((int) Math.floor(tempRead) + halfTaps < fill) {
      produced++;
      tempRead += rateRatio;
    }
    float[] output = new float[produced];
    float scale = (float) cutoff;
    for (int out = 0; out < produced; out++) {
      int center = (int) Math.floor(readPos);
      double frac = readPos - center;
      float sum = 0;
      for (int k = center - halfTaps + 1; k <= center + halfTaps; k++) {
        float distance = (float) Math.abs(k - center - frac) * kernelScale;
        int index = (int) distance;
        if (index >= SINC_TABLE.length - 1) {
          continue;
        }
        // linear interpolation between neighbouring table entries
        float w = SINC_TABLE[index] + (distance - index) * (SINC_TABLE[index + 1] - SINC_TABLE[index]);
        sum += buffer[k] * w;
      }
      // Scaling by the cutoff keeps the gain at unity when the kernel is stretched for
      // downsampling.
      output[out] = sum * scale;
      readPos += rateRatio;
    }
    // Everything left of the next window's first tap, floor(readPos) - halfTaps + 1, is no longer
    // needed and is shifted out.
    int consumed = (int) Math.floor(readPos) - halfTaps + 1;
    if (consumed > 0) {
      System.arraycopy(buffer, consumed, buffer, 0, fill - consumed);
      fill -= consumed;
      readPos -= consumed;
    }
    return output;
  }
}
