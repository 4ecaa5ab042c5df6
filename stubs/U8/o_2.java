// Stand-in for React Native host internals (shortened names) (o_2); compile-only.
package U8;

public class o_2 {
    public void e(Object a0) {}
}
