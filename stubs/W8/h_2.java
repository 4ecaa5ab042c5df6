// Stand-in for React Native host internals (shortened names) (h_2); compile-only.
package W8;

public class h_2 {
    public static void v(h_2 a0, int a1) {}
}
