// Stand-in for React Native safe-area view internals (PixelUtils); compile-only.
package units;

public class PixelUtils {
    public static double pxToDp(int a0) { return 0; }
}
