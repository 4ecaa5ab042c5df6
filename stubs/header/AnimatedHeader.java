// Stand-in for react-native-screens header internals (AnimatedHeader); compile-only.
package header;

public class AnimatedHeader {
    public int keyboardHeight;
    public boolean isExpanded;
    public void applyOffset(float a0) {}
}
