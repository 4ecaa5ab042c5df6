// Stand-in for react-native-avoid-softinput internals (ScrollViewUtils); compile-only.
package app.scroll;

public class ScrollViewUtils {
    public static android.widget.ScrollView findScrollView(android.view.View a0, android.view.View a1) { return null; }
    public static int distanceFromBottom(android.view.View a0) { return 0; }
}
