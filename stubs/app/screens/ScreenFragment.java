// Stand-in for react-native-screens gamma stack internals (ScreenFragment); compile-only.
package app.screens;

public class ScreenFragment extends androidx.fragment.app.Fragment {
    public Screen screen;
}
