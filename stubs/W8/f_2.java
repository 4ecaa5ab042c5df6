// Stand-in for React Native host internals (shortened names) (f_2); compile-only.
package W8;

public class f_2 {
    public void b(String a0, com.facebook.react.bridge.WritableMap a1) {}
}
