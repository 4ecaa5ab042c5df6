/*
 * Feeds half a second of a 1 kHz tone at 44.1 kHz into SincResampler and checks the 48 kHz output
 * three ways: by length, by zero crossings for pitch, and by peak for level.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SincResamplerTest {

  /** A 44.1 kHz tone comes out at 48 kHz with its length, pitch and level kept. */
  @Test
  public void resamplesToneTo48k() {
    int n = 44100 / 2;
    float[] in = new float[n];
    for (int i = 0; i < n; i++) in[i] = (float) (10000 * Math.sin(2 * Math.PI * 1000 * i / 44100.0));
    SincResampler r = new SincResampler(44100);
    r.append(in, n);
    float[] out = r.resample();
    // 22050 input samples are 0.5 s, which is 24000 samples at 48 kHz, allowed ±100.
    assertEquals(24000, out.length, 100);
    int crossings = 0;
    float peak = 0;
    // The first and last 2000 samples are skipped.
    for (int i = 2000; i < 22000; i++) {
      if ((out[i - 1] < 0) != (out[i] < 0)) crossings++;
      peak = Math.max(peak, Math.abs(out[i]));
    }
    // 20000 samples at 48 kHz are 416.7 ms: 833 half-periods of 1 kHz
    assertEquals(833, crossings, 3);
    assertTrue("peak " + peak, Math.abs(peak - 10000) < 300);
  }
}
