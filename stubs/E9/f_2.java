// Stand-in for React Native host internals (shortened names) (f_2); compile-only.
package E9;

public class f_2 {
    public f_2(String a0, Object a1, int a2, int a3) {}
}
