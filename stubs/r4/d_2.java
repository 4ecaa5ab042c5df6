// Stand-in for React Native host internals (shortened names) (d_2); compile-only.
package r4;

public class d_2 {
    public d_2 a;
    public Object b;
    public com.facebook.react.runtime.ReactHostImpl c;
    public void d(com.facebook.react.bridge.ReactContext a0, Object a1) {}
}
