// Stand-in for media3 internals (Constants); compile-only.
package mediautil;

public class Constants {
    public static int version;
}
