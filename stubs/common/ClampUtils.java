// Stand-in for datatransport internals (ClampUtils); compile-only.
package common;

public class ClampUtils {
    public static String tag(String a0) { return null; }
    public static void logFormatted(int a0, String a1, String a2) {}
}
