// Stand-in for React Native host internals (shortened names) (a_2); compile-only.
package I9;

public class a_2 {
    public Object c;
    public Object b;
    public void b(String a0, Object a1) {}
}
