// Stand-in for react-native-screens internals (BaseWrapperView); compile-only.
package viewbase;

public class BaseWrapperView extends android.widget.FrameLayout {
    public BaseWrapperView(android.content.Context c) { super(c); }
}
