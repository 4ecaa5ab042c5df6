// Stand-in for react-native-avoid-softinput internals (DensityUtils); compile-only.
package app.display;

public class DensityUtils {
    public static float dpToPx(float a0) { return 0; }
}
