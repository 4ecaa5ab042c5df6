// Stand-in for react-native-keyboard-controller internals (ViewUtils); compile-only.
package views;

public class ViewUtils {
    public static android.view.View getContentView(android.view.View a0) { return null; }
}
