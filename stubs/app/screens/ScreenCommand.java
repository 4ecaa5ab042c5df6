// Stand-in for react-native-screens gamma stack internals (ScreenCommand); compile-only.
package app.screens;

public abstract class ScreenCommand {
    public abstract void apply(androidx.fragment.app.FragmentManager fragmentManager, Object screenFragment);
}
