// Stand-in for Fresco/Glide helper interfaces (CloseUtil); compile-only.
package references;

public class CloseUtil {
    public static void close(java.io.Closeable a0) throws java.io.IOException {}
}
