// Stand-in for Firebase executor and future internals (BaseFuture); compile-only.
package app.concurrent;

public class BaseFuture {
    public static BaseFuture ATOMIC_HELPER;
    public static Object NULL_VALUE;
    public static void complete(Object a0) {}
    public boolean casValue(Object a0, Object a1, Object a2) { return false; }
}
