// Stand-in for react-native-screens gamma stack internals (Screen); compile-only.
package app.screens;

public class Screen {
    public String screenKey;
}
