// Stand-in for react-native-keyboard-controller internals (BottomSheetConfig); compile-only.
package sheet;

public class BottomSheetConfig {
    public android.view.View container;
    public boolean shouldFixNavBarHeight;
    public boolean forcesGesturesOnly;
    public boolean extendsToBottom;
}
