// Stand-in for React Native host internals (shortened names) (b_2); compile-only.
package k9;

public class b_2 {
    public static void a(com.facebook.react.uimanager.ThemedReactContext a0, int a1, E9.f_2 a2) {}
}
