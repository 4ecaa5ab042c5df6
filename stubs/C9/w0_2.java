// Stand-in for React Native host internals (shortened names) (w0_2); compile-only.
package C9;

public class w0_2 {
    public static void v(w0_2 a0, d_2 a1) {}
}
