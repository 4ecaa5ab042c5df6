// Stand-in for React Native host internals (shortened names) (c_2); compile-only.
package n9;

public class c_2 {
    public android.view.View b;
    public com.facebook.react.uimanager.ThemedReactContext c;
    public Object d;
    public void b() {}
}
