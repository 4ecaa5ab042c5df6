// Stand-in for React Native layout-on-next-frame views (WrapContentView); compile-only.
package app.dispatch;

public abstract class WrapContentView extends android.view.View {
    public WrapContentView(android.content.Context c) { super(c); }
    public boolean layoutScheduled;
}
