// Stand-in for React Native layout-on-next-frame views (FixedSizeView); compile-only.
package app.dispatch;

public abstract class FixedSizeView extends android.view.View {
    public FixedSizeView(android.content.Context c) { super(c); }
    public boolean layoutScheduled;
}
