// Stand-in for React Native host internals (shortened names) (k_2); compile-only.
package o8;

public class k_2 {
    public static Object c;
    public Object b(long a0) { return null; }
}
