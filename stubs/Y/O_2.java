// Stand-in for React Native host internals (shortened names) (O_2); compile-only.
package Y;

public class O_2 {
    public O_2 h;
    public kotlin.Lazy<Object> j;
    public void L(Object a0) {}
}
