// Stand-in for React Native host internals (shortened names) (a_2); compile-only.
package c0;

public class a_2 {
    public java.util.Map<Object, Object> a() { return null; }
    public void e(Object a0, Object a1) {}
    public void d(Object a0) {}
}
