// Stand-in for WorkManager's exception helper (ExceptionUtils); compile-only.
package app.work;

public class ExceptionUtils {
    public static void addSuppressed(Throwable a0, Throwable a1) {}
}
