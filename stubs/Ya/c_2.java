// Stand-in for React Native host internals (shortened names) (c_2); compile-only.
package Ya;

public class c_2 {
    public void e(Object a0) {}
}
