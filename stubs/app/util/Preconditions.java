// Stand-in for media3 internals (Preconditions); compile-only.
package app.util;

public class Preconditions {
    public static void checkState(boolean a0) {}
}
