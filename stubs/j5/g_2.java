// Stand-in for React Native host internals (shortened names) (g_2); compile-only.
package j5;

public class g_2 {
    public boolean f() { return false; }
    public Object d() { return null; }
}
