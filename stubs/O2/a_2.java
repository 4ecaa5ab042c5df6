// Stand-in for React Native host internals (shortened names) (a_2); compile-only.
package O2;

public class a_2 {
    public static Object C(Float a0) { return null; }
}
