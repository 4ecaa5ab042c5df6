// Stand-in for react-native-screens Screen (Paper size update) internals (SizedView); compile-only.
package app.events;

public class SizedView {
    public int x;
    public int y;
    public com.facebook.react.bridge.ReactContext context;
    public static SizedView getHost(SizedView a0) { return null; }
    public int getId() { return 0; }
}
