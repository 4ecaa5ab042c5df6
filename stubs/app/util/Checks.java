// Stand-in for media3 internals (Checks); compile-only.
package app.util;

public class Checks {
    public static void checkState(boolean a0) {}
}
