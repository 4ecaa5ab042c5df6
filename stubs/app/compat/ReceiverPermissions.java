// Stand-in for androidx.core ContextCompat helpers (ReceiverPermissions); compile-only.
package app.compat;

public class ReceiverPermissions {
    /**
     * Always null here, unlike androidx ContextCompat.getSystemService, which returns the system
     * service of the given class.
     */
    public static <T> T getSystemService(android.content.Context a0, Class<T> a1) { return null; }
    public static String obtainAndCheckReceiverPermission(android.content.Context a0) { return null; }
}
