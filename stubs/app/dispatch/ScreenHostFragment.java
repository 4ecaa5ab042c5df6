// Stand-in for react-native-screens internals (ScreenHostFragment); compile-only.
package app.dispatch;

public abstract class ScreenHostFragment {
    public app.dispatch.SheetScreen getScreen() { return null; }
    public activity.HostActivity getHostActivity() { return null; }
}
