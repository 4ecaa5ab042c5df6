// Stand-in for media3 internals (Platform); compile-only.
package app.util;

public class Platform {
    public static int apiLevel;
    public static int version;
}
