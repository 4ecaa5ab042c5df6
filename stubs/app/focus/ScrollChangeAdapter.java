// Stand-in for react-native-avoid-softinput internals (ScrollChangeAdapter); compile-only.
package app.focus;

public class ScrollChangeAdapter implements android.view.View.OnScrollChangeListener {
    public ScrollChangeAdapter(FocusScrollHandler a0) {}
    public void onScrollChange(android.view.View a0, int a1, int a2, int a3, int a4) {}
}
