// Stand-in for react-native-avoid-softinput internals (InsetsAnimState); compile-only.
package app.insets;

public class InsetsAnimState {
    public int screenHeight;
    public Object scope;
    public int offset;
    public Object callback;
}
