// Stand-in for react-native-avoid-softinput internals (ScrollRunnable); compile-only.
package app.events;

public class ScrollRunnable {
    public ScrollRunnable(int a0, Object a1, android.view.View a2) {}
}
