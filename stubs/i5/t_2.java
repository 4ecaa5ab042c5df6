// Stand-in for React Native host internals (shortened names) (t_2); compile-only.
package i5;

public class t_2 {
    public com.facebook.react.bridge.ReactContext b;
    public boolean c;
}
