// Stand-in for react-native-screens SearchBarView internals (FocusableInputView); compile-only.
package app.dispatch;

public class FocusableInputView {
    public int surfaceId;
    public int getId() { return 0; }
    public void dispatchEvent(Object a0) {}
}
